package GarveTec.Base.DBAPI.DBHandler;

import GarveTec.Base.DBAPI.DBConfig.DBConfigMgr;
import GarveTec.Base.DBAPI.DBPool.GeneralDBResource;
import GarveTec.Base.DBAPI.Util.DASDefine;
import GarveTec.Base.DBAPI.Util.IHashMap;
import GarveTec.Base.DBAPI.Util.SMClob;
import GarveTec.Base.DBAPI.Util.SMInt;
import GarveTec.EN.Hub.common.BIOLog;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;

/**
 * dispatch DB related request to appropriate DB
 *	
 */
public class DAS2
{
	private String ppName = "";
	private String tId = "";
	private String dbName;
	private GeneralDBResource resource = null;
	private DBMDManager metaManager = null;
	private String loggerName;
	private Connection conn;
 	private IHashMap stateList = new IHashMap();
	private boolean isBegin = false;
	private DASPrepared queryStmt;
	private Statement seqStmt;

	/**
	 * construct DAS... Connection generated
	 * @param pdbName DBName to connect
	*/
	public DAS2(String pdbName) throws Exception
	{
	
		try
		{
			// The connection is taken at once. The logger name is read from the DB config of this
			// dbName.
			dbName = pdbName;
			metaManager = DBMDManager.getInstance();
			loggerName = DBConfigMgr.getInstance().getDBConfig(dbName).getString("logger_name");
			resource = new GeneralDBResource(dbName);
			conn=resource.getConnection();
		}
		catch(Exception e)
		{
			BIOLog.info("Server[DB] Error : ");
			e.printStackTrace();
			if(resource != null)
				resource.getConnection().rollback();
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
	}

	/**
	 * public method of finalize
	*/
	public void close()
	{
		finalize();
	}

	/**
	 * dispose all memoery instances... stateList cleanup... no public
	*/
	private void dispose()
	{
		finalize();
	}

	/**
	 * dispose all memoery instances... stateList cleanup, release the connection
	*/
	@Override
	public void finalize()
	{
		
		// Each cached statement is disposed before the list is cleared, so none stays open after
		// close.
		for(int i=0;i<stateList.size();i++)
		{
			DASPrepared stmt=(DASPrepared)stateList.arrVal.get(i);
			stmt.dispose();
		}
		stateList.clear();
		
		// seqStmt belongs to the connection, so it is closed before the connection goes back.
		if(seqStmt != null)
		{
			try
			{
				seqStmt.close();
			}
			catch(Exception e)
			{
				DASDefine.writeErrorLog(tId,e);
			}
			seqStmt = null;
		}

		// Setting resource to null keeps a repeated close, commit or rollback from releasing the
		// connection twice. conn is dropped with it, so the next call takes a connection again.
		if(resource != null)
		{
			resource.releaseConnection();
			resource = null;
		}
		conn = null;
	}

	/**
	 * takes a connection from the pool again after close, commit or rollback released it
	*/
	private Connection getConnection() throws Exception
	{
		if(resource == null)
			resource = new GeneralDBResource(dbName);
		return resource.getConnection();
	}

	/**
	 * get a connection, setAutoCommit is false... if not to commit, call rollback
	 * @exception Exception can't get a Connection
	*/
	public void beginTrans() throws Exception
	{
		try
		{
			// The current connection is reused while it is open; otherwise one is taken from
			// resource, which is opened again if a release dropped it.
			if (conn == null || conn.isClosed())
			{
				conn = getConnection();
			}
			conn.setAutoCommit(false);
			// While isBegin is true, insert, update, delete, execute and executeBatch run without
			// committing, until commit() or rollback() is called.
			isBegin = true;
		}
		catch(Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
	}

	/**
	 * commits the transaction that began with beginTrans... dispose all memory
	 * @exception if there is no opening transaction
	*/
	public void commit() throws Exception
	{
		try
		{
			conn.commit();
			isBegin = false;
			// Committing goes through dispose() to finalize(). That disposes every cached
			// statement, clears stateList, releases the connection and sets resource to null. The
			// next call for any job takes a connection and prepares its statement again.
			dispose();
		}
		catch(Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
	}

	/**
	 * rollback the transaction that began with beginTrans... dispose all memory
	*/
	public void rollback() throws Exception
	{
		try
		{
			conn.rollback();
			isBegin = false;
			dispose();
		}
		catch(Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
	}

	/**
	 * insert a data into DB... generate insert sql
	 * @param job
	*/
	public int insert(String job, String table_name, IHashMap columnMap) throws Exception
	{
		int count = 0;
		try
		{
			if(conn == null || conn.isClosed())
			{
				conn = getConnection();
			}
			
			// NullKey, NullVal... remove data in list
			IHashMap tempMap = new IHashMap();
			DASDefine.CopyPureVal(columnMap, tempMap);

			// Statements are cached by job name only. The first call fixes the SQL and the type
			// list, and later calls with the same job reuse them even if table_name or the column
			// keys differ. Each job must therefore keep the same column set and order.
			DASPrepared stmt = (DASPrepared) stateList.get(job);
			if (stmt == null)
			{
				String sql = "";
				ArrayList typeList = null;

				// generate sql with prepared statement
				sql = QueryGen.getIns(table_name, columnMap.arrKey);
				typeList = metaManager.getColumnTypeList(
					dbName, table_name, tempMap.arrKey);
				stmt = new DASPrepared(conn.prepareStatement(sql),typeList);
				// The statement stays under this job until commit, rollback or close.
				stateList.put(job,stmt);
			}
			stmt.setValue(tempMap.arrVal);

			// is transaction is started?
			if (!isBegin)
			{
				// With no open transaction the call runs as its own transaction: commit on
				// success, rollback on failure. Either path releases the cached statements and the
				// connection. The outer catch logs the same exception again.
				try
				{
					// using transaction as single transaction
					beginTrans();
					count = stmt.executeUpdate();
					commit();
				}
				catch(Exception e)
				{
					rollback();
					DASDefine.writeErrorLog(tId,e);
					throw e;
				}
			}
			else // using by transaction setting
			{
				count = stmt.executeUpdate();
			}
		}
		catch(Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
		return count;
	}

	/**
	 * insert a data into DB... generate insert sql, add batch sentence
	 * @param job
	*/
	public void insertBatch(String job, String table_name, IHashMap columnMap) throws Exception
	{
		try
		{
			if(conn == null || conn.isClosed())
			{
				conn = getConnection();
			}
			
			// NullKey, NullVal... replace data to pure val
			IHashMap tempMap = new IHashMap();
			DASDefine.CopyPureVal(columnMap, tempMap);
			
			DASPrepared stmt = (DASPrepared) stateList.get(job);
			
			if (stmt == null)
			{
				String sql = "";
				ArrayList typeList = null;

				// generate insert sentence
				// generate sql with prepared statement
				sql = QueryGen.getIns(table_name, columnMap.arrKey);
				typeList = metaManager.getColumnTypeList(dbName, table_name, tempMap.arrKey);
				stmt = new DASPrepared(conn.prepareStatement(sql),typeList);
				stateList.put(job,stmt);
			}
			
			// addBatch only queues the row. Nothing is sent until executeBatch is called with the
			// same job, and that must happen before any commit or rollback, which discard the
			// queued statement.
			stmt.addBatch(tempMap.arrVal);
		}
		catch (Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
	}

	/**
	 * prepare the given sql, add batch sentence
	 * @param job
	*/
	public void queryBatch(String job, String sql, IHashMap columnMap) throws Exception 
	{
		try
		{
			if(conn == null || conn.isClosed())
			{
				conn = getConnection();
			}
			
			// NullKey, NullVal... replace data to pure val
			IHashMap tempMap = new IHashMap();
			DASDefine.CopyPureVal(columnMap, tempMap);

			DASPrepared stmt = (DASPrepared) stateList.get(job);
			if (stmt == null)
			{				
				// The type list is built from the first call's values only. Later batches for this
				// job reuse it.
				ArrayList typeList = new ArrayList();

				// generate sql with prepared statement
				for(int i=0; i < columnMap.arrVal.size();i++)
				{
					Object columnData = columnMap.arrVal.get(i);
					// A Timestamp takes the Date branch here, which also maps to TIMESTAMP. Types
					// come from the values of the first call for this job only.
					if(columnData != null)
					{
						// column data tyoe setting
						if(columnData instanceof String)
							typeList.add(new SMInt(Types.VARCHAR));
						else if(columnData instanceof Double)
							typeList.add(new SMInt(Types.NUMERIC));
						else if(columnData instanceof Date)  // oracle
							typeList.add(new SMInt(Types.TIMESTAMP));
						else if(columnData instanceof Timestamp)
							typeList.add(new SMInt(Types.TIMESTAMP));
						else
							typeList.add(new SMInt(Types.VARCHAR));
					}
					else
						typeList.add(new SMInt(Types.VARCHAR));
				}

				stmt = new DASPrepared(conn.prepareStatement(sql),typeList);
				stateList.put(job,stmt);
			}		
			stmt.addBatch(tempMap.arrVal);			
		}
		catch (Exception e)
		{
				DASDefine.writeErrorLog(tId,e);
				throw e;
		}
	}

	/**
	 * if there is not exist a job name... maybe throw exception
	 * @param job
	*/
	public int[] executeBatch(String job) throws Exception
	{
		int count[] = null;
		try
		{
			if(conn == null || conn.isClosed())
			{
				conn = getConnection();
			}
			DASPrepared stmt = (DASPrepared) stateList.get(job);
			if (stmt == null)
			{
				// An unknown job means no insertBatch or queryBatch call for it since the last
				// commit, rollback or close.
				throw new Exception("Error : Job Name non-exist");
			}
			// The batch runs in its own transaction when none is open. The commit then clears the
			// statement cache, so a further batch for this job starts from a new statement.
			if(!isBegin)
			{
				try
				{
					beginTrans();
					count = stmt.executeBatch();
					commit();
				}
				catch (Exception e)
				{
					rollback();
					DASDefine.writeErrorLog(tId,e);
					throw e;
				}
			}
			else
			{
				count = stmt.executeBatch();
			}
		}
		catch (Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
		return count;
	}

	/**
	 * insert a data into DB... generate insert sql, execute direct
	 * @param job
	*/
	public int insertDirect(String job, String table_name, IHashMap columnMap) throws Exception
	{
		int count = 0;
		try
		{
			if(conn == null || conn.isClosed())
			{
				conn = getConnection();
			}
				
			// NullKey, NullVal... replace data to pure val
			IHashMap tempMap = new IHashMap();
			DASDefine.CopyPureVal(columnMap, tempMap);

			DASPrepared stmt = (DASPrepared) stateList.get(job);
			if (stmt == null)
			{
				String sql = "";
				ArrayList typeList = null;

				// generate insert sentence
				// generate sql with prepared statement
				sql = QueryGen.getInsDirect(table_name, columnMap.arrKey);
				typeList = metaManager.getColumnTypeList(
					dbName, table_name, tempMap.arrKey);
				stmt = new DASPrepared(conn.prepareStatement(sql),typeList);
				stateList.put(job,stmt);
			}
			stmt.setValue(tempMap.arrVal);
			if (!isBegin)
			{
				try
				{
					beginTrans();
					count = stmt.executeUpdate();
					commit();
				}
				catch(Exception e)
				{
					DASDefine.writeErrorLog(tId,e);
					rollback();
					throw e;
				}
			}
			else // using by transaction setting
			{
				count = stmt.executeUpdate();
			}
		}
		catch(Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
		return count;
	}

	/**
	 * update a data into DB... generate update sql, execute direct
	 * @param keyMap is additional information
	*/
	public int update(String job, String table_name, String where,
					IHashMap columnMap, IHashMap keyMap) throws Exception
	{
		int count = 0;
		try
		{
			if(conn == null || conn.isClosed())
			{
				conn = getConnection();
			}
				
			IHashMap tempMap = new IHashMap();
			DASDefine.CopyPureVal(columnMap, tempMap);

			DASPrepared stmt = (DASPrepared) stateList.get(job);
			if(stmt == null)
			{
				String sql = "";
				ArrayList typeList = null;

				// generate update sentence
				sql = QueryGen.getUpd(table_name, columnMap.arrKey) + " "+where;
				typeList = metaManager.getColumnTypeList(dbName, table_name, tempMap.arrKey);
				if(keyMap != null && !keyMap.arrKey.isEmpty())
					typeList.addAll(metaManager.getColumnTypeList(dbName, table_name, keyMap.arrKey));
				stmt = new DASPrepared(conn.prepareStatement(sql),typeList);
				stateList.put(job,stmt);
			}

			if(keyMap != null)
			{
				// Values are bound as the SET columns followed by the keyMap values. This matches
				// the type list built above, so placeholders in the where text must follow keyMap
				// order.
				tempMap.arrKey.addAll(keyMap.arrKey);
				tempMap.arrVal.addAll(keyMap.arrVal);
			}

			stmt.setValue(tempMap.arrVal);

			if(!isBegin)
			{
				try
				{
					beginTrans();
					count = stmt.executeUpdate();
					commit();
				}
				catch (Exception e)
				{
					DASDefine.writeErrorLog(tId,e);
					rollback();
					throw e;
				}
			}
			else // using by transaction setting
			{
				count = stmt.executeUpdate();
			}
		}
		catch (Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
		return count;
	}

	/**
	 * delete a data into DB... generate delete sql, execute direct
	*/
	public int delete(String job, String table_name, String where, IHashMap keyMap) throws Exception
	{
		int count = 0;
		try
		{
			if(conn == null || conn.isClosed())
			{
				conn = getConnection();
			}

			IHashMap tempMap = new IHashMap();
			// Only the keyMap values are bound, so the placeholders in the where text must follow
			// keyMap order.
			DASDefine.CopyPureVal(keyMap, tempMap);

			DASPrepared stmt = (DASPrepared) stateList.get(job);
			if(stmt == null)
			{
				String sql = "";
				ArrayList typeList = null;

				// generate delete statement
				sql = QueryGen.getDel(table_name) + " "+where;
				typeList = metaManager.getColumnTypeList(dbName, table_name, tempMap.arrKey);
				stmt = new DASPrepared(conn.prepareStatement(sql),typeList);
				stateList.put(job, stmt);
			}

			stmt.setValue(tempMap.arrVal);
			if(!isBegin)
			{
				try
				{
					beginTrans();
					count = stmt.executeUpdate();
					commit();
				}
				catch(Exception e)
				{
					DASDefine.writeErrorLog(tId,e);
					rollback();
					throw e;
				}
			}
			else // using by transaction setting
			{
				count = stmt.executeUpdate();
			}
		}
		catch(Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
		return count;
	}

	/**
	 * execute a sql sentence as direct... no more append column information
	 * @param sql external completed sql
	 * @param columnMap external completed column value list
	 * @param typeMap external completed column type list
	*/
	public int execute(String job, String sql, ArrayList columnMap, ArrayList typeMap)
						throws Exception
	{
		int count = 0;
		try
		{
			if(conn == null || conn.isClosed())
			{
				conn = getConnection();
			}

			DASPrepared stmt = (DASPrepared) stateList.get(job);
			if(stmt == null)
			{
				// The caller's typeMap must hold one type per value in columnMap, in the same
				// order. Later calls for this job keep these types.
				stmt = new DASPrepared(conn.prepareStatement(sql),typeMap);
				stateList.put(job, stmt);
			}
			stmt.setValue(columnMap);

			if(!isBegin)
			{
				try
				{
					beginTrans();
					count = stmt.executeUpdate();
					commit();
				}
				catch(Exception e)
				{
					DASDefine.writeErrorLog(tId,e);
					rollback();
					throw e;
				}
			}
			else // using by transaction setting
			{
				count = stmt.executeUpdate();
			}
		}
		catch(Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
		return count;
	}

	/**
	 * execute a sql sentence as direct... no more append column information
	 * @param sql external completed sql
	 * @param columnMap external completed column value list
	*/
	public int execute(String job, String sql, ArrayList columnMap) throws Exception
	{
		int count = 0;
		try
		{
			if(conn == null || conn.isClosed())
			{
				conn = getConnection();
			}

			DASPrepared stmt = (DASPrepared) stateList.get(job);
			if(stmt == null)
			{
				ArrayList typeList = new ArrayList();
				for(int i =0; i < columnMap.size();i++)
				{
					Object columnData = columnMap.get(i);
					// A Timestamp is also a java.util.Date, so it takes the Date branch and is
					// typed DATE. SMClob is matched by exact class, so a subclass falls to
					// VARCHAR, as does a null value, which is bound with setNull.
					if(columnData != null)
					{
						// column data tyoe setting
						if(columnData instanceof String)
							typeList.add(new SMInt(Types.VARCHAR));
						else if(columnData instanceof Double)
							typeList.add(new SMInt(Types.NUMERIC));
						else if(columnData instanceof Integer)
							typeList.add(new SMInt(Types.NUMERIC));
						else if(columnData instanceof Date)  // oracle
							typeList.add(new SMInt(Types.DATE));
						else if(columnData instanceof Timestamp)
							typeList.add(new SMInt(Types.TIMESTAMP));
						else if(columnData.getClass() == SMClob.class)
							typeList.add(new SMInt(Types.CLOB));
						else
							typeList.add(new SMInt(Types.VARCHAR));
					}
					else
						typeList.add(new SMInt(Types.VARCHAR));
				}

				stmt = new DASPrepared(conn.prepareStatement(sql),typeList);
				stateList.put(job, stmt);
			}
			stmt.setValue(columnMap);

			if(!isBegin)
			{
				try
				{
					beginTrans();
					count = stmt.executeUpdate();
					commit();
				}
				catch(Exception e)
				{
					DASDefine.writeErrorLog(tId,e);
					rollback();
					throw e;
				}
			}
			else // using by transaction setting
			{
				count = stmt.executeUpdate();
			}
		}
		catch(Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
		return count;
	}

	public boolean next() throws Exception
	{
		try
		{
			// With no query statement a plain exception with an empty message is thrown.
			if(queryStmt == null)
				throw new Exception("");
			return queryStmt.next();
		}
		catch(Exception  e)
		{
			throw e;
		}
	}

	private int getInt(String column) throws Exception
	{
		try
		{
			if(queryStmt == null)
				throw new Exception("");
			return queryStmt.getInt(column);
		}
		catch(Exception  e)
		{
			throw e;
		}
	}

	private String getString(String column)  throws Exception 
	{
		try
		{
			if(queryStmt == null)
				throw new Exception("");
			return queryStmt.getString(column);
		}
		catch(Exception  e)
		{
			throw e;
		}
	}

	private String getClob(String column) throws Exception
	{
		try
		{
			if(queryStmt == null)
				throw new Exception("");
			return queryStmt.getClob(column);
		}
		catch(Exception  e)
		{
			throw e;
		}
	}
	
	private Date getTimestamp(String column)  throws Exception 
	{
		try
		{
			if(queryStmt == null)
				throw new Exception("");
			return queryStmt.getTimeStamp(column);
		}
		catch(Exception  e)
		{
			throw e;
		}
	}

	private Date getDate(String column)  throws Exception 
	{
		try
		{
			if(queryStmt == null)
				throw new Exception("");
			return queryStmt.getDate(column);
		}
		catch(Exception  e)
		{
			throw e;
		}
	}

	public void select(String job, String query, IHashMap columnMap) throws Exception
	{

		try
		{
			if(conn == null || conn.isClosed())
			{
				conn = getConnection();
			}

			DASPrepared stmt = (DASPrepared) stateList.get(job);
			if (stmt == null)
			{
				ArrayList typeList = new ArrayList();
				
				if(columnMap != null)
				{
					// generate sql with prepared statement
					for(int i=0; i < columnMap.arrVal.size();i++)
					{
						// Types are inferred once from the first call's values. Here SMClob maps
						// to OTHER, unlike CLOB in execute(), and a Timestamp takes the Date
						// branch and is typed DATE.
						Object columnData = columnMap.arrVal.get(i);

						// column data tyoe setting
						if(columnData instanceof String)
							typeList.add(new SMInt(Types.VARCHAR));
						else if(columnData instanceof Double)
							typeList.add(new SMInt(Types.NUMERIC));
						else if(columnData instanceof Integer)
							typeList.add(new SMInt(Types.NUMERIC));
						else if(columnData instanceof Date)  // oracle
							typeList.add(new SMInt(Types.DATE));
						else if(columnData instanceof Timestamp)
							typeList.add(new SMInt(Types.TIMESTAMP));
						else if(columnData != null && columnData.getClass() == SMClob.class)
							typeList.add(new SMInt(Types.OTHER));
						else
							typeList.add(new SMInt(Types.VARCHAR));
					}
				}

				// The statement is scroll-sensitive and read-only. Rows are read with next(job)
				// and getRecord(job). select never begins or commits a transaction.
				stmt = new DASPrepared(conn.prepareStatement(query, ResultSet.TYPE_SCROLL_SENSITIVE
					, ResultSet.CONCUR_READ_ONLY),typeList);
				stateList.put(job,stmt);
			}

			// With a null columnMap the query runs with no bound parameters.
			if(columnMap != null)
				stmt.setValue(columnMap.arrVal);

			stmt.executeQuery();
			queryStmt = stmt;
		}
		catch(Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
	}
	
	public boolean next(String job) throws Exception
	{
		try
		{
			DASPrepared stmt = (DASPrepared) stateList.get(job);
			if(stmt == null)
				throw new Exception("");

			return stmt.next();
		}
		catch(Exception e)
		{
			throw e;
		}
	}

	public DBRecord getRecord(String job) throws Exception
	{
		try
		{
			DASPrepared stmt = (DASPrepared) stateList.get(job);
			if(stmt == null)
				throw new Exception("");
			return stmt.getRecord();
		}
		catch(Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
	}

	/**
	 * Get sequence number
	 * @param seqName
	*/
	public String getSequence(String seqName) throws Exception
	{
		String sequence;
		ResultSet result = null;
		try
		{	 
			if(conn == null || conn.isClosed())
			{
				conn = getConnection();
			}

			// select data from dual table
			String query = "SELECT " + seqName + ".NEXTVAL FROM DUAL";

			// using query
			if(seqStmt == null)
				seqStmt = conn.createStatement();

			// seqStmt is created once and shared with getDBTime. The sequence value is read as a
			// String.
			result = seqStmt.executeQuery(query);
			if(result.next())
			{
				sequence = result.getString(1);
			}
			else
			{
				throw new Exception("fail to get next sequence.[" + seqName + "]");
			}
		}
		catch(Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
		finally
		{
			// A failure to close the result set is only logged. It does not replace the returned
			// value or the exception already thrown.
			try
			{
				if(result != null)
					result.close();
			}
			catch(Exception e)
			{
				DASDefine.writeErrorLog(tId,e);
			}
		}

		return sequence;
	}

	/**
	 * Get DB time, works on oracle DB
	*/
	public Date getDBTime() throws Exception
	{
		ResultSet result = null;
		Date dbtime = null;
		try
		{	 
			if(conn == null || conn.isClosed())
			{
				conn = getConnection();
			}

			// select data from dual table
			String query = "SELECT SYSTIMESTAMP FROM DUAL";

			// using query
			if(seqStmt == null)
				seqStmt = conn.createStatement();

			result = seqStmt.executeQuery(query);
			if(result.next())
			{
				// The SYSTIMESTAMP value is read as a Timestamp and returned through the Date
				// type.
				dbtime = result.getTimestamp(1);
			}
			else
			{
				throw new Exception("fail to get DB Time.");
			}
		}
		catch(Exception e)
		{
			DASDefine.writeErrorLog(tId,e);
			throw e;
		}
		finally
		{
			try
			{
				if(result != null)
					result.close();
			}
			catch(Exception e)
			{
				DASDefine.writeErrorLog(tId,e);
			}
		}

		return dbtime;
	}
}
