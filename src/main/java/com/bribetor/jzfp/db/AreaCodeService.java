/*
 * Keeps a local SQLite copy of the area hierarchy in the AREA_CODE_INFO table of the JZFP_DATABASE
 * database and reads it back level by level. saveAreaCodes bulk-inserts rows given as maps,
 * deleteAreaCodes empties the table, and the find methods walk the parent_area_code links. The top
 * list is the children of one fixed code, and each lower level nests the previous level's query as
 * a subselect. Each method gets a database from the shared DBOpenHelper and closes it before
 * returning. Failures are printed rather than thrown, so callers see an empty or partial list or
 * an empty name instead of an exception.
 */
package com.bribetor.jzfp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AreaCodeService {
	
	/**
	 * A single helper is created in the constructor, and each method obtains its own readable or
	 * writable database from it.
	 */
	private DBOpenHelper db;
	private Context context;
	
	public AreaCodeService(Context context){
		db = new DBOpenHelper(context,"JZFP_DATABASE");
		this.context = context;
	}
	
	public void saveAreaCodes(List<Map> list){
		SQLiteDatabase sqliteDb = null;
        try{
        	sqliteDb = db.getWritableDatabase();
        	// All inserts share one transaction. If any row throws, setTransactionSuccessful is
        	// skipped and endTransaction rolls back every row of the batch, so a failed call
        	// leaves none of its rows behind.
        	sqliteDb.beginTransaction();
        	for(Map map:list){
        		String sQl="insert into AREA_CODE_INFO (AREA_CODE,AREA_NAME,PARENT_AREA_CODE,AREA_LONGITUDE,AREA_LATITUDE) values(?, ?, ?, ?,?)";
        		String sql = sQl.toString();
				SQLiteStatement stat = sqliteDb.compileStatement(sql);
				// Each value goes through String.valueOf, so a missing key or null value is stored
				// as the text "null". Numbers are stored in their string form, so a longitude of
				// 103.8 is stored as "103.8".
				stat.bindAllArgsAsStrings(new String[]{String.valueOf(map.get("AREA_CODE")), String.valueOf(map.get("AREA_NAME")), String.valueOf(map.get("PARENT_AREA_CODE")), String.valueOf(map.get("AREA_LONGITUDE")), String.valueOf(map.get("AREA_LATITUDE"))});
				stat.execute();
        	}
        	sqliteDb.setTransactionSuccessful();
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	sqliteDb.endTransaction();
        	sqliteDb.close();
        }
	}
	
	public List<AreaCode> findCityList(){
		List<AreaCode> list = new ArrayList<AreaCode>();
		SQLiteDatabase dbd = db.getReadableDatabase();
		
		// These rows are the direct children of one literal parent code, and the query binds no
		// parameters.
		String sql="select * from AREA_CODE_INFO t where t.parent_area_code = '620000000000'";
		Cursor cursor = dbd.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				AreaCode areaCode = new AreaCode();
				// PK_ID is read as text and parsed. A value that is not an integer throws, the
				// catch below ends the loop, and the rows collected so far are returned.
				areaCode.setPkId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("PK_ID"))));
				areaCode.setAreaCode(cursor.getString(cursor.getColumnIndex("AREA_CODE")));
				areaCode.setAreaName(cursor.getString(cursor.getColumnIndex("AREA_NAME")));
				areaCode.setParentAreaCode(cursor.getString(cursor.getColumnIndex("PARENT_AREA_CODE")));
				areaCode.setLongitude(cursor.getString(cursor.getColumnIndex("AREA_LONGITUDE")));
				areaCode.setLatitude(cursor.getString(cursor.getColumnIndex("AREA_LATITUDE")));
				list.add(areaCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbd.close();
		cursor.close();
		return list;
	}
	
	public List<AreaCode> findCountyList(String areaCodeStr){
		List<AreaCode> list = new ArrayList<AreaCode>();
		SQLiteDatabase dbd = db.getReadableDatabase();
		
		StringBuffer sb=new StringBuffer();
		// This level is the rows whose parent code ends in eight zeros, excluding the literal top
		// parent. For example, a parent of "621000000000" matches the LIKE pattern, while
		// "620000000000" is excluded by the second clause.
		sb.append("select * from AREA_CODE_INFO t where t.parent_area_code like '%00000000' and t.parent_area_code<>'620000000000' ");
		String[] args = null;
		// With a blank areaCodeStr no argument is bound, and every row of the level is returned.
		// Otherwise the extra clause keeps only the children of that code, bound as a parameter.
		if(StringHelper.isNotBlank(areaCodeStr)){
			sb.append(" and t.parent_area_code = ?");
			args = new String[]{areaCodeStr};
		}
		
		String sql= sb.toString();
		Cursor cursor = dbd.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				AreaCode areaCode = new AreaCode();
				areaCode.setPkId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("PK_ID"))));
				areaCode.setAreaCode(cursor.getString(cursor.getColumnIndex("AREA_CODE")));
				areaCode.setAreaName(cursor.getString(cursor.getColumnIndex("AREA_NAME")));
				areaCode.setParentAreaCode(cursor.getString(cursor.getColumnIndex("PARENT_AREA_CODE")));
				areaCode.setLongitude(cursor.getString(cursor.getColumnIndex("AREA_LONGITUDE")));
				areaCode.setLatitude(cursor.getString(cursor.getColumnIndex("AREA_LATITUDE")));
				list.add(areaCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbd.close();
		cursor.close();
		return list;
	}
	
	public List<AreaCode> findTownList(String areaCodeStr){
		List<AreaCode> list = new ArrayList<AreaCode>();
		SQLiteDatabase dbd = db.getReadableDatabase();
		
		// The subselect yields the area codes of the rows findCountyList returns without a filter,
		// and this level is their children. The optional clause below then narrows the result to
		// one parent.
		StringBuffer sb=new StringBuffer("select * from AREA_CODE_INFO t where  t.parent_area_code  in (select area_code from AREA_CODE_INFO t where t.parent_area_code like '%00000000' and t.parent_area_code<>'620000000000')");
		String[] args = null;
		if(StringHelper.isNotBlank(areaCodeStr)){
			sb.append(" and t.parent_area_code = ?");
			args = new String[]{areaCodeStr};
		}
		
		String sql= sb.toString();
		Cursor cursor = dbd.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				AreaCode areaCode = new AreaCode();
				areaCode.setPkId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("PK_ID"))));
				areaCode.setAreaCode(cursor.getString(cursor.getColumnIndex("AREA_CODE")));
				areaCode.setAreaName(cursor.getString(cursor.getColumnIndex("AREA_NAME")));
				areaCode.setParentAreaCode(cursor.getString(cursor.getColumnIndex("PARENT_AREA_CODE")));
				areaCode.setLongitude(cursor.getString(cursor.getColumnIndex("AREA_LONGITUDE")));
				areaCode.setLatitude(cursor.getString(cursor.getColumnIndex("AREA_LATITUDE")));
				list.add(areaCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbd.close();
		cursor.close();
		return list;
	}
	
	public List<AreaCode> findVillageList(String areaCodeStr){
		List<AreaCode> list = new ArrayList<AreaCode>();
		SQLiteDatabase dbd = db.getReadableDatabase();
		
		StringBuffer sb=new StringBuffer();
		// This adds one more level of nesting. The inner two selects reproduce findTownList's
		// level, and the outer query returns the children of those rows.
		sb.append("select * from AREA_CODE_INFO t where  t.parent_area_code  in (select area_code from AREA_CODE_INFO t where  t.parent_area_code  in (select area_code from AREA_CODE_INFO t where t.parent_area_code like '%00000000' and t.parent_area_code<>'620000000000'))");
		String[] args = null;
		if(StringHelper.isNotBlank(areaCodeStr)){
			sb.append(" and t.parent_area_code = ?");
			args = new String[]{areaCodeStr};
		}
		
		String sql= sb.toString();
		Cursor cursor = dbd.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				AreaCode areaCode = new AreaCode();
				areaCode.setPkId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("PK_ID"))));
				areaCode.setAreaCode(cursor.getString(cursor.getColumnIndex("AREA_CODE")));
				areaCode.setAreaName(cursor.getString(cursor.getColumnIndex("AREA_NAME")));
				areaCode.setParentAreaCode(cursor.getString(cursor.getColumnIndex("PARENT_AREA_CODE")));
				areaCode.setLongitude(cursor.getString(cursor.getColumnIndex("AREA_LONGITUDE")));
				areaCode.setLatitude(cursor.getString(cursor.getColumnIndex("AREA_LATITUDE")));
				list.add(areaCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbd.close();
		cursor.close();
		return list;
	}
	
	public void deleteAreaCodes(){
		SQLiteDatabase sqliteDb  = db.getWritableDatabase();
		try {
			// This removes every row with no condition. A thrown SQLException is printed, and the
			// database is closed afterwards.
			sqliteDb.execSQL("delete from AREA_CODE_INFO");
		}catch (SQLException e) {
			e.printStackTrace();
		}
		sqliteDb.close();
	}
	
	public String getAreaNameByCode(String areaCode){
		SQLiteDatabase dbd = db.getReadableDatabase();
		
		String sql="select * from AREA_CODE_INFO where area_code =?";
		
		// String.valueOf turns a null areaCode into the text "null", which is then matched as a
		// literal code.
		Cursor cursor = dbd.rawQuery(sql, new String[]{String.valueOf(areaCode)});
		// The name stays empty when no row matches. Only the first matching row's name is read.
		String areaName="";
		try {
			if (cursor.moveToNext()) {
				areaName = cursor.getString(cursor.getColumnIndex("AREA_NAME"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbd.close();
		cursor.close();
		return areaName;
	}
}
