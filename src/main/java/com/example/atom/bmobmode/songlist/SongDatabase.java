/*
 * Manages a song catalogue kept in a SQLite file under the app's data directory. copyDbFromAssets
 * places the bundled copy there once, openDatabase opens it and makes sure a history table exists,
 * and query and execSql run raw SQL on that handle. importSongs empties the singer and song tables
 * on the calling thread, then an AsyncTask reads two pipe-separated text files and inserts their
 * rows in batched transactions while a dialog shows progress. When the import fails, the database
 * file is replaced with a backup copy stored beside it; when it succeeds, the activity is
 * recreated. openDatabase must run before any query, import or restore.
 */
package com.example.atom.bmobmode.songlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.atom.bmobmode.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;

public class SongDatabase {

    /**
     * Null until openDatabase runs; every query, execSql call, import statement and restore uses
     * this handle.
     */
    public SQLiteDatabase database;
    public String dbName;
    public  String bakDbName;
    public String dbDir;
    private Context context;
    private ProgressDialog progressDialog;
    private FileReader fileReader = null;
    private BufferedReader bufferedReader = null;
    private ProgressDialog pd = null;

    public SongDatabase(Context context) {
        // The parent of the files directory is the app's data root; the trailing slash lets file
        // names be appended directly.
        dbDir = context.getFilesDir().getParentFile().getPath() + "/";
        dbName = "songdb_2.db";
        bakDbName = "song_db_2_bak.db";
        this.context = context;
    }

    /**
     * On an SQL error this logs, shows a long toast and returns null; a caller must handle null
     * and close any cursor it gets.
     */
    public Cursor query(String sql) {
        try {
            Cursor cursor = database.rawQuery(sql, null);
            return cursor;
        } catch (Exception e) {
            Log.e("DataBase", this.context.getResources().getString(R.string.shujuku_cuowu) + e.toString() + "   SQL:" + sql);
            Toast.makeText(context, this.context.getResources().getString(R.string.shujuku_cuowu) + e.toString(), Toast.LENGTH_LONG).show();
            return null;
        }
    }

    public boolean dbExists() {
           return new File(dbDir + dbName).exists();
    }


    public boolean importSongs(Activity activity, String singerPath, String songPath) {

        File fs = new File(singerPath);
        // Only the singer file is checked here; a missing song file shows up later as a failed
        // import result.
        if (!fs.exists()) {
            return false;
        }
        // The dialog cannot be cancelled by the user; its 0 to 100 scale is replaced by each
        // phase's line count once the task publishes.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(""+context.getResources().getString(R.string.daoru_gexin));
        progressDialog.setMessage(""+context.getResources().getString(R.string.shaodeng));
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The tables are cleared before the task starts. Resetting sqlite_sequence makes the
        // autoincrement ids of the newly imported rows start again at 1.
        database.execSQL("delete from song");
        database.execSQL("update sqlite_sequence set seq=0 where (name='song')");
        database.execSQL("delete from singer");
        database.execSQL("update sqlite_sequence set seq=0 where (name='singer')");
        // VACUUM cannot run inside a transaction, so it has to come before the task's first BEGIN.
        database.execSQL("VACUUM");//清空删除留下来的空间

        ImportTask task = new ImportTask(activity, this, songPath, singerPath);
        // The singer path is passed as the task parameter, but importData reads both paths from
        // the fields set by the constructor.
        task.execute(new String[]{singerPath});
        return true;
    }

    public void execSql(String sql) {
        database.execSQL(sql);
    }

    //拷贝DB文件。
    public boolean copyDbFromAssets() {
        // An existing file is kept as it is, so a different bundled asset never replaces a
        // database that has already been copied.
        if (new File(dbDir + dbName).exists()) {
            return true;
        }

        //若目录不存在，则创建目录
        File dbDirFile = new File(dbDir);
        if (dbDirFile.exists() == false) {
            // mkdir creates only the last directory level, not any missing parents.
            dbDirFile.mkdir();
        }

        Log.e("DataBase", "DataBase-2s");

        try {


            // The asset must have the same file name as the target database.
            InputStream is = context.getAssets().open(dbName);

            OutputStream outStream = new FileOutputStream(dbDir + dbName);
            byte[] buffer = new byte[1024];
            int size;
            // read returns -1 at end of stream, which ends the loop; each pass copies up to 1024
            // bytes.
            while ((size = is.read(buffer)) > 0) {
                outStream.write(buffer, 0, size);
            }
            outStream.flush();
            outStream.close();
            is.close();

	      return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A partly written copy is deleted so that dbExists and the next call do not treat it
            // as complete.
            new File(dbDir + dbName).delete();
        }

        return false;
    }


    public boolean openDatabase() {
        // Without a create flag, opening a missing file throws, so the file has to be copied or
        // restored before this call.
        database = SQLiteDatabase.openDatabase(dbDir + dbName, null, SQLiteDatabase.OPEN_READWRITE);
        //检查是否存在，history 表？ 如不存在，则重建表
        try {
            // sqlite_master lists one row for each table, so a count of 0 means the history table
            // is missing.
            Cursor cursor = database.rawQuery("select count(*) from sqlite_master where type = 'table' and name = '" + "history".trim() + "' ", null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    Log.e("数据库查询", "历史表存在");
                } else {
                    try {
                        //sql 创建表的地方。
                        execSql("create table if not exists history(id integer primary key autoincrement,historyType integer,song_id varchar(200),singer_nam varchar(200))");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("数据库查询", "历史表不存在,历史表已创建");
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Returns true even when the history check failed, because those errors are only printed.
        return true;
    }

    public void closeDatabase() {
        database.close();
    }

    public boolean restoreBackup() {
        // The open handle is closed before its file is deleted and overwritten with the backup's
        // bytes.
        this.closeDatabase();
        File file = new File(dbDir + dbName);
        if (file.exists()) {
            file.delete();
        }
        try {

            //复制bak
            FileInputStream inputStream = new FileInputStream(this.dbDir + this.bakDbName);

            OutputStream outputStream = new FileOutputStream(this.dbDir + this.dbName);
            byte[] buffer = new byte[1024];
            int size;
            while ((size = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, size);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            this.openDatabase();
            return true;
        } catch (Exception e) {
            // A reopen is also attempted on failure, so the database field holds a new handle when
            // the file can still be opened.
            this.openDatabase();
            Log.e("2131755178", this.context.getResources().getString(R.string.cuowu_xinxi) + e.toString());
            return false;
        }
    }


    /**
     * Progress snapshot that is changed in place; the same instance is published repeatedly, so
     * the dialog shows whatever values it holds when the update runs.
     */
    class ImportProgress {
        public int start = 0;
        public int max = 0;
        public int progress = 0;
        public String title = "";
    }

    class ImportResult {
        public boolean success = false;
        public String message = "";
    }

    /**
     * A raw AsyncTask, so the overridden callbacks take Object and cast to the typed helpers.
     * importData runs off the main thread, while the progress and completion callbacks run on it.
     */
    class ImportTask extends AsyncTask {
        private Activity activity;
        private String songPath, singerPath;
        private SongDatabase manager;

        public ImportTask(Activity activity, SongDatabase manager, String songPath, String singerPath) {
            this.activity = activity;
            this.songPath = songPath;
            this.singerPath = singerPath;
            this.manager = manager;
        }

        /**
         * Imports singers first, then songs. Each file is read twice: once to count lines for the
         * progress maximum and once to insert the rows. If either phase throws, the method returns
         * at once with success false and the exception text.
         */
        protected ImportResult importData(String... params) {
            int singerLineCount = 0, songLineCount = 0;
            String value;
            FileReader fileReader;
            BufferedReader bufferedReader;
            ImportProgress progress = new ImportProgress();
            ImportResult result = new ImportResult();
            result.success = true;
            try {
                fileReader = new FileReader(this.singerPath);
                bufferedReader = new BufferedReader(fileReader);
                value = "";
                while (!bufferedReader.ready() && value == "") {
                    value = bufferedReader.readLine();
				}
				while (value != null) {
					value = bufferedReader.readLine();
					if (value == "") break;
					singerLineCount += 1;
				}
				bufferedReader.close();
				fileReader.close();

                progress.start = 0;
                progress.progress = 0;
                progress.max = singerLineCount;
                progress.title = activity.getResources().getString(R.string.daoru_gexin);
                this.publishProgress(new ImportProgress[]{progress});


                fileReader = new FileReader(this.singerPath);
                bufferedReader = new BufferedReader(fileReader);
                bufferedReader.readLine(); //跳过首行
                value = bufferedReader.readLine();
                ContentValues cvs = new ContentValues();
                // The explicit BEGIN and COMMIT group many inserts into one transaction instead of
                // one transaction per row.
                database.execSQL("BEGIN;");
                while (value != null) {
                    value = value.trim();
                    if (value != "") {
                        // split takes a regex, so the pipe must be escaped. Trailing empty fields
                        // are dropped, so a row ending in empty columns can fail the length check.
                        // A row with at most five fields is skipped but still counted toward
                        // progress. The fourth field fills both spell and singer_word, and
                        // singer_wordlist is set only when a seventh field exists.
                        String[] fields = value.split("\\|");
                        if (fields.length > 5) {
                            cvs.clear();
                            cvs.put("singer_nam", fields[0]);
                            cvs.put("class", fields[1]);
                            cvs.put("region", fields[2]);
                            cvs.put("spell", fields[3]);
                            cvs.put("singer_word", fields[3]);
                            cvs.put("hot", fields[4]);
                            if (fields.length > 6) cvs.put("singer_wordlist", fields[5]);
                            database.insert("singer", null, cvs);
                        }

                        value = bufferedReader.readLine();
                        progress.progress += 1;
                        // The dialog is refreshed every 100 non-empty lines, for example at 100,
                        // 200 and 300.
                        if(progress.progress % 100 == 0){
                            this.publishProgress(new ImportProgress[]{progress});      //更新进度
                        }

                        // Every 10000 lines the open batch is committed and a new one begins, so
                        // those rows are written even if a later line throws.
                        if (progress.progress % 10000 == 0) {
                            database.execSQL("COMMIT;");////提交
                            database.execSQL("BEGIN;");///开始处理
                        }
                    } else {
                        value = bufferedReader.readLine();
                    }
                }
                // This final commit writes the rows after the last full batch of 10000.
                database.execSQL("COMMIT;");
                this.publishProgress(new ImportProgress[]{progress});
                bufferedReader.close();
                fileReader.close();
            } catch (Exception e) {
                result.message = e.toString();
                result.success = false;
                Log.e(activity.getResources().getString(R.string.daoru_singer), activity.getResources().getString(R.string.cuowu_xinxi) + e.toString());
                return result;
            }


            //导入song歌曲
            try {
                fileReader = new FileReader(songPath);
                bufferedReader = new BufferedReader(fileReader);
                value = "";
                while (!bufferedReader.ready() && value == "") {
                    value = bufferedReader.readLine();
                }
                while (value != null) {
                    value = bufferedReader.readLine();
                    if (value == "") break;
                    songLineCount += 1;
                }

                progress.start = 0;
                progress.progress = 0;
                progress.max = songLineCount ;
                progress.title = "" + activity.getResources().getString(R.string.daoru_gequ);
                this.publishProgress(new ImportProgress[]{progress});
                bufferedReader.close();
                fileReader.close();

                //导入数据
                fileReader = new FileReader(songPath);
                bufferedReader = new BufferedReader(fileReader);
                bufferedReader.readLine(); //跳过首行
                value = bufferedReader.readLine();
                ContentValues cvs = new ContentValues();
                database.execSQL("BEGIN;");

                while (value != null) {
                    value = value.trim();
                    if (value != "") {
                        String[] fields = value.split("\\|");
                        // A song row needs at least 14 fields to be inserted; is_fav is stored
                        // only when a fifteenth field exists.
                        if (fields.length > 13) {
                            cvs.clear();
                            cvs.put("song_id", fields[0]);
                            cvs.put("song_name", fields[1]);
                            cvs.put("singer_nam", fields[2]);
                            cvs.put("language", fields[3]);
                            cvs.put("class", fields[4]);
                            cvs.put("spell", fields[5]);
                            cvs.put("word_count", fields[6]);
                            cvs.put("word_list", fields[7]);
                            cvs.put("is_new", fields[8]);
                            cvs.put("kind", fields[9]);
                            cvs.put("karaoke", fields[10]);
                            cvs.put("volume", fields[11]);
                            cvs.put("hot", fields[12]);
                            cvs.put("time", fields[13]);
                            if (fields.length > 14) cvs.put("is_fav", fields[14]);
                            database.insert("song", null, cvs);
                        }

                        value = bufferedReader.readLine();
                        // Song progress is capped at the counted maximum. Once capped, it stops
                        // changing, so later rows trigger the 100-row refresh or the 10000-row
                        // commit on every line if the cap is a multiple of that number, and never
                        // otherwise.
                        if (progress.progress < progress.max) progress.progress += 1;
                        if(progress.progress % 100 == 0){
                            this.publishProgress(new ImportProgress[]{progress});      //更新进度
                        }

                        if (progress.progress % 10000 == 0) {
                            database.execSQL("COMMIT;");
                            database.execSQL("BEGIN;");
                        }
                    } else {
                        value = bufferedReader.readLine();
                    }
                }

                // This final commit writes whatever rows remain in the open batch.
                database.execSQL("COMMIT;");
                this.publishProgress(new ImportProgress[]{progress});
                bufferedReader.close();
                fileReader.close();
                result.message = "";
                result.success = true;
            } catch (Exception e) {
                result.message = e.toString();
                result.success = false;
                Log.e(activity.getResources().getString(R.string.daoru_song), activity.getResources().getString(R.string.cuowu_xinxi) + e.toString());
                return result;
            }

            return result;
        }

        /**
         * Runs on the main thread. It dismisses and clears the dialog, then either recreates the
         * activity on success, or restores the backup file and shows the error text on failure.
         */
        protected void onImportDone(ImportResult importResult) {
            progressDialog.dismiss();
            SongDatabase.this.progressDialog = null;
            if (importResult.success) {
                Toast.makeText(activity, "" + activity.getResources().getString(R.string.daoru_wancheng), Toast.LENGTH_LONG).show();
                activity.recreate();
            } else {
                this.manager.restoreBackup();
                Toast.makeText(activity, activity.getResources().getString(R.string.daoru_cuowu_xinxi) + importResult.message, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Only the first snapshot in the array is used; the maximum is set before the progress so
         * the bar measures the current phase's line count.
         */
        protected void onImportProgress(ImportProgress... importProgress1) {
            ImportProgress importProgress = importProgress1[0];

            progressDialog.setTitle(importProgress.title);
            progressDialog.setMax(importProgress.max );
            progressDialog.setProgress(importProgress.progress );
        }


        @Override
        protected Object doInBackground(Object[] params) {
            // The cast to String[] works because execute received a String array, which the raw
            // varargs call passes through unchanged.
            return importData((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onImportDone((ImportResult) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // The cast works because every publishProgress call passes an ImportProgress array
            // directly as the varargs array.
            onImportProgress((ImportProgress[]) values);
        }
    }


}
