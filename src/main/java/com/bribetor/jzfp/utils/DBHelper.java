/*
 * Manages one SQLite file holding the app_download_info table, whose columns record per-thread
 * download ranges, progress and app details, and wraps reads and writes on it. The framework calls
 * onCreate when the file is new and onUpgrade when the stored version is below DATABASE_VERSION.
 * onUpgrade drops and recreates the table, so existing rows are lost. operateData and queryData
 * run caller-built SQL, while insert, deleteById and updateById take a table name and match rows
 * by the _id key.
 */
package com.bribetor.jzfp.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 
 *sqilte设计助手类
 */
public class DBHelper extends SQLiteOpenHelper{
	
	//主键id
	public final static String P_KEY = "_id";

	//线程id
	public final static String THREAD_ID = "thread_id";

	//开始位置
	public final static String START_POS = "start_pos";

	//结束位置
	public final static String END_POS = "end_pos";

	//完成度
	public final static String COMPELETE_SIZE = "compelete_size";
	
	/**
	 * The column constants are lower case while the create statement spells the names in upper
	 * case. SQLite identifiers are case-insensitive, so "_id" and "_ID" name the same column.
	 */
	public static final String DOWNLOAD_TABLE_NAME = "app_download_info";
	
	//url
	public final static String URL = "url";
	
	public final static String USER_ID = "user_id";
	
	public final static String APP_ID = "app_id";
	
	public final static String APP_NAME = "app_name";
	
	public final static String APP_TYPE = "app_type";
	
	public final static String APP_DOWNLOAD_TIME = "app_download_time";
	
	public final static String APP_FILE_PATH = "app_file_path";
	
	//状态
	public final static String STATE = "state";
	
	//文件大小
	public final static String FILE_SIZE = "file_size";
	
    /**
     * Raising this number makes the framework call onUpgrade on an existing file, which drops the
     * table.
     */
    private static int DATABASE_VERSION = 2;  
    private static final String DATABASE_NAME = "bnews.db";  
	

    /**
     * The name, factory and version arguments are ignored. Every instance opens DATABASE_NAME at
     * DATABASE_VERSION with the default cursor factory, so helpers built with different names
     * still share one file.
     */
    public DBHelper(Context context, String name,  
            SQLiteDatabase.CursorFactory factory, int version) {  
        super(context, DATABASE_NAME, null, DATABASE_VERSION);  
    } 
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 建表
		String appTable = "create table app_download_info(_ID integer PRIMARY KEY AUTOINCREMENT, THREAD_ID integer, START_POS integer, END_POS integer, COMPELETE_SIZE integer,URL char,USER_ID text,APP_ID text,APP_NAME text,APP_TYPE text,APP_DOWNLOAD_TIME text,APP_FILE_PATH text, STATE integer,FILE_SIZE integer)";
		db.execSQL(appTable); 
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Drops first because onCreate uses a plain create table, which fails if the table already
		// exists.
		String tree_relation_sql = "drop table if exists " + DOWNLOAD_TABLE_NAME;
		db.execSQL(tree_relation_sql);
		// create Tables  
		onCreate(db);  
	}

	
	/**
	 * 说明：	增、删、改、操作执行方法
	 * @param sql
	 */
	public void operateData(String sql){	
		// Failures are only logged, so callers get no signal that the statement did not run.
		try{			
			SQLiteDatabase db = getWritableDatabase();	
			db.execSQL(sql);	
		}catch (Exception e) {
			Log.e("Database operateDataerror:", e.getMessage());
		}		
	}
	
	/**
	 * 说明：	查询操作方法
	 * @param sql
	 * @return cursor
	 */
	public Cursor queryData(String sql){
		
		// Stays null if the query throws. On success the caller owns the returned cursor and must
		// close it.
		Cursor cursor = null;
		Log.d("sqlCursor", sql);
		try{			
			SQLiteDatabase db = getReadableDatabase();	
			cursor = db.rawQuery(sql, null);		
			Log.d("sqlCursor111", sql);
		}catch (Exception e) {
			e.printStackTrace();
			Log.d("queryDataerror", e.getMessage());
		}
		return cursor;		
	}
	
	
	
	@Override
	public synchronized void close() {
		super.close();
	}

	
	/**
	 * 插入数据方法insert (带用户id)
	 * @param tableName 表名
	 * @param user_id 用户id
	 * @param cv 内容Values
	 * @return space
	 */
	public long insert(String tableName,String user_id,ContentValues cv){
		// The shared database from this helper is left open for other users.
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Stays 0 if insert throws. SQLiteDatabase.insert itself returns -1 on failure without
		// throwing, and the new row id otherwise.
		long space = 0;
		
		Cursor cursor = db.rawQuery("select * from " + tableName +" "+" where user_id = ?", new String[]{String.valueOf(user_id)});
		
		try{
			space = db.insert(tableName, null, cv);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){  
				cursor.close();
			}  
		}
		
		return space;
	}
	/**
	 * 通过id去删除一条记录
	 * @param tableName
	 * @param id
	 */
	public void deleteById(String tableName,String id)
	{	
		SQLiteDatabase db = getWritableDatabase();
		// The id is bound as a string argument; if no row matches, nothing is deleted and no error
		// is raised.
		String where = P_KEY + " = ?";
		String[] wherevalues = {id};
		db.delete(tableName, where, wherevalues); 
	}
	
	/**
	 * 通过id更新一条记录
	 * @param tableName
	 * @param id
	 * @param cv
	 */
	
	public void updateById(String tableName,int id,ContentValues cv){
		
		SQLiteDatabase db = getWritableDatabase();
		String where =  P_KEY + "= ?";
		// The int id becomes a string bind argument, which SQLite compares with the integer _id
		// column through type affinity.
		String[] wherevalues = {Integer.toString(id)};
		db.update(tableName, cv, where, wherevalues);
		
	}
}
