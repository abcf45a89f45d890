/*
 * Provides a read-only SQLite database of zip boundaries that ships as several files in the assets
 * folder "db_border". Those files are joined into a single file named zipborder2011, placed either
 * in the app's database directory or in the usz2011full folder under external storage. While no
 * valid copy has been found, the constructor probes both directories with a test query. If neither
 * holds a usable file, it picks a directory by free space and calls createDatabase to copy the
 * assets there. The chosen directory and the found flag are static and shared by every instance.
 * Both getters repeat createDatabase before opening, and return null instead of throwing when
 * opening fails.
 */
package com.raltenor.uszipcode.lite.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.StatFs;

import com.raltenor.uszipcode.lite.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
Database has two locations to be stored , if external sd card is available will be used external sd otherwise local phone memory
 */
public class SQLiteDBHelperBorder extends SQLiteOpenHelper {
    /**
     * Directory of the database file, ending in a separator and shared by all instances; it is ""
     * when no location had enough room.
     */
    private static String DB_PATH = "";
    private static String DBLocal_PATH = "";
    private static String DBExternal_PATH = "";
    private static String DB_EX_FOLDER_NAME = "usz2011full";
    private static String DB_NAME = "zipborder2011";//the database file name
    private static String ASSETS_DB_FOLDER = "db_border";//the folder in assets contains database
    /**
     * Set true only when the constructor finds an existing valid file; a fresh copy leaves it
     * false, so the next constructor probes again.
     */
    private static boolean dbIsExist = false;
    private SQLiteDatabase myDataBase;
    private final Context myContext;

    /**
     * Empty means no failure; once it is set, createDatabase skips all copying for this instance.
     */
    public String DBError = "";

    /**
     * Required free space in megabytes, tested with strict greater-than, so exactly 70 MB free is
     * rejected.
     */
    private long DBSize = 70;

    /**
     * Free megabytes measured in the constructor; they stay 0 on instances built after dbIsExist
     * became true, when createDatabase returns at once.
     */
    private long DBLocalSpace = 0;
    private long DBExternalSpace = 0;

    private boolean ISExternalAvailable = false;

    public SQLiteDBHelperBorder(Context context) {

        super(context, DB_NAME, null, 1);//1? its Database Version
        this.myContext = context;

        // Detection and copying run only until a valid file has been found; later instances reuse
        // the static DB_PATH.
        if (!dbIsExist) {
            DBLocal_PATH = context.getDatabasePath(DB_NAME).getParent() + File.separator;
            new File(DBLocal_PATH).mkdirs();

            DBExternal_PATH = getExternalPath();

            DBLocalSpace = SQLiteDBHelperBorder.getLocalStorageSpace();
            DBExternalSpace = SQLiteDBHelperBorder.getExternalStorageSpace();
            // With true, a card mounted read-only counts as unavailable.
            ISExternalAvailable = hasStorage(true);

            //ensure app check database path on loading and avoid check happens more then one time on activities
            if (checkDatabase(DBLocal_PATH)) {
                DB_PATH = DBLocal_PATH;
                dbIsExist = true;
            } else if (checkDatabase(DBExternal_PATH)) {
                DB_PATH = DBExternal_PATH;
                dbIsExist = true;
            }
            //check space 
            else if (ISExternalAvailable && DBLocalSpace <= DBExternalSpace) {
                //first priority on external sd card

                if (DBExternalSpace > DBSize) {
                    // Reached when the card is mounted writable and has at least as much free
                    // space as internal storage; with 300 MB on the card and 100 MB local, the
                    // card is used.
                    DB_PATH = DBExternal_PATH;
                    try {
                        createDatabase();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //second chance 
                else if (DBLocalSpace > DBSize) {
                    // Uses internal storage when the card has 70 MB or less free.
                    DB_PATH = DBLocal_PATH;
                    try {
                        createDatabase();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // No location qualifies: the path is cleared and DBError is set, which later
                    // stops createDatabase from copying.
                    DB_PATH = "";
                    DBError = "No space available on SD Card or phone memory ,minmum space required for application files " + Long.toString(DBSize) + " MB , try to free required space and run application again";
                    System.out.println(DBError);
                }
            } else if (DBLocalSpace > DBSize) {
                //last default priority
                DB_PATH = DBLocal_PATH;
                // Used when the card is missing or read-only, or has less free space than internal
                // storage.
                try {
                    createDatabase();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                DB_PATH = "";
                DBError = "No space available on SD Card or phone memory ,minmum space required for application files " + Long.toString(DBSize) + " MB , try to free required space and run application again";
                System.out.println(DBError);
            }
        }
    }

    //check for external storage availability 
    public static boolean hasStorage(boolean requireWriteAccess) {
        // A writable mount always counts; a read-only mount counts only when write access is not
        // required.
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else if (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    // get available space on external sd card
    public static long getExternalStorageSpace() {
        // Returns 0 when the card is not mounted writable or StatFs rejects the path.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            try {
                File f = Environment.getExternalStorageDirectory();
                String ExternalStorageDirectoryPath = f.getAbsolutePath();

                f = new File(ExternalStorageDirectoryPath);
                f.mkdirs();
                StatFs stat = new StatFs(f.getPath());

                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();

                // Blocks times block size, divided by 1048576 and truncated: 20000 blocks of 4096
                // bytes give 81920000 bytes, which is 78 MB and passes the 70 MB check.
                return (availableBlocks * blockSize) / 1048576;
            } catch (IllegalArgumentException e) {

            }
        }
        return 0;
    }

    // get available space on local phone
    public static long getLocalStorageSpace() {
        try {
            // Measures /data; an IllegalArgumentException from StatFs gives 0, which fails every
            // size check.
            StatFs stat = new StatFs("/data");
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();

            return (availableBlocks * blockSize) / 1048576;
        } catch (IllegalArgumentException e) {

        }
        return 0;
    }

    private static String getExternalPath() {
        // Builds <external root>/external_sd/usz2011full/ and creates the folders; any exception
        // yields "".
        String DBExternal_PATH = "";
        try {

            File sdCard = Environment.getExternalStorageDirectory();
            DBExternal_PATH = sdCard.getAbsolutePath() + File.separator
                    + "external_sd" + File.separator + DB_EX_FOLDER_NAME + File.separator;

            File f = new File(DBExternal_PATH);
            f.mkdirs();
        } catch (Exception e) {
            DBExternal_PATH = "";
        }
        return DBExternal_PATH;
    }

    /**
     * Copies the database from assets to DB_PATH unless it is already in place.
     */
    public void createDatabase() throws IOException {
        // Copies only when no valid file was found at construction, DBError is empty, and DB_PATH
        // holds no usable file yet.
        if (!dbIsExist) {
            if (DBError.length() == 0) {
                if (!checkDatabase()) {
                    boolean databasesaved = false;
                    try {
                        if (DBError.length() == 0) {
                            copyDatabase();
                            databasesaved = true;
                        }
                    } catch (IOException e) {
                        databasesaved = false;
                    }

                    // After a failed first copy, one retry goes to internal storage if it has over
                    // DBSize MB; a second IOException clears DB_PATH and records the message in
                    // DBError.
                    if (!databasesaved) {
                        try {
                            //copy failed, fall back to local phone memory as last action
                            if (DBLocalSpace > DBSize) {
                                DB_PATH = DBLocal_PATH;
                                copyDatabase();
                            } else {
                                DB_PATH = "";
                                DBError = "No space available on phone memory ,minmum space required for application files " + Long.toString(DBSize) + " MB , try to free required space and run application again";
                                System.out.println(DBError);
                            }
                        } catch (IOException e) {

                            System.out.println(e.getMessage());
                            DB_PATH = "";
                            DBError = "Could not copy application files to phone memory: " + e.getMessage();
                        }
                    }

                }
            }
        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDatabase() {

        // Tests the current DB_PATH, which the constructor or the fallback may have reassigned.
        return checkDatabase(DB_PATH);
    }


    private boolean checkDatabase(String Dir) {

        SQLiteDatabase checkDB = null;
        boolean exist = false;
        try {
            try {
                String myPath = Dir + DB_NAME;
                // Read-only opening creates nothing, so a missing file raises SQLiteException.
                checkDB = SQLiteDatabase.openDatabase(myPath, null,
                        SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                // Only the query's success matters, not its rows, so a file without the
                // zipcode_boundary table counts as absent.
                checkDB.rawQuery("select * from zipcode_boundary where rowid=-1000", null).close();
                checkDB.close();

                exist = true;

            } catch (SQLiteException e) {
                checkDB.close();
            }

        } catch (Exception e) {

            // Any other exception, including one raised inside the inner handler, lands here, so
            // the method returns false instead of throwing.
            System.out.println("check error");

        }
        return exist;
    }

    /**
     * Copies the database files from the assets folder into a single file in DB_PATH.
     * This is done by transferring bytestream.
     */
    private void copyDatabase() throws IOException {
        //Open the local db as the input stream
        String[] filelist = myContext.getAssets().list(ASSETS_DB_FOLDER);

        //Open the target db file as the output stream
        String outFileName = DB_PATH + DB_NAME;

        // Opening the output replaces any existing file at this path.
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile

        for (int i = 0; i < filelist.length; i++) {
            // Every asset in the folder is appended in the order list returned it, joining the
            // pieces into one database file.
            InputStream myInput = myContext.getAssets().open(ASSETS_DB_FOLDER + "/" + filelist[i]);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myInput.close();
        }

        // The "savedatabase" flag below is passed to Util only after all pieces were written and
        // the output closed without an exception.
        myOutput.flush();
        myOutput.close();
        //remember that the database has been copied
        Util.setSharedBoolean(myContext, "savedatabase", true);
    }

    public void openDatabase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        // Throws SQLException when the file is missing, for example after DB_PATH was cleared; on
        // success the handle replaces myDataBase.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    public void openDatabaseWrite() throws SQLException {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        // Same path as openDatabase, but the handle allows writes.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    @Override
    public synchronized void close() {
        // Closes this class's own handle first, then the base class's.
        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }

    /**
     * Does nothing; the overridden getters below open the copied file directly instead of going
     * through the base class.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Calls createDatabase each time so that a missing copy is restored, then opens read-only;
        // a failure leaves myDataBase null, so callers must check for null.
        try {
            createDatabase();
            openDatabase();
        } catch (SQLException | IOException sqle) {
            myDataBase = null;
        }
        return myDataBase;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // Same sequence as getReadableDatabase, but opens the file read-write.
        try {
            createDatabase();
            openDatabaseWrite();
        } catch (SQLException | IOException sqle) {
            myDataBase = null;
        }
        return myDataBase;
    }

}
