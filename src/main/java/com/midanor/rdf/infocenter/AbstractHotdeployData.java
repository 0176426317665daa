/*
 * Keeps a subclass's in-memory data in step with a database table and uses a serialized backup
 * file as the fallback. reloadData first reads the backup into a HotdeployDataSession. loadFromDb
 * then compares the table's publish time with the session's update time and runs the full select
 * only when the database is newer or has no time row, passing each row to the subclass's
 * processResultSet. After a successful read the session's time data is written back to the backup
 * file. On both paths the session's data goes to the subclass through setData.
 */
package com.midanor.rdf.infocenter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 信息中心热存数据
 * 
 */
public abstract class AbstractHotdeployData implements Serializable {
	private static final long serialVersionUID = -4410595520152115543L;

	/**
	 * Transient because the class is Serializable; getClass() names the logger after the concrete
	 * subclass.
	 */
	protected final transient Logger logger = Logger
			.getLogger(this.getClass());

	/**
	 * 重新读取数据
	 * 
	 * @return DB有修改返回A#db:$$, 否则返回file
	 */
	public String reloadData() {
		String ret = "false";
		HotdeployDataSession session = new HotdeployDataSession();
		// The -1 is only replaced by a successful database read, which sets the number of rows
		// processed.
		session.setDataCount(-1);
		// The backup is read first so that its update time can be compared with the database's
		// publish time and its data can serve as the fallback.
		this.loadFromFile(session);
		/*
		 * 注意：1、优先读取数据库的数据2、如果读取数据库数据失败，再使用读取的文件数据
		 */
		if (loadFromDb(session)) {
			// The backup is rewritten only after the database read succeeded, so it never records
			// a failed or skipped load.
			this.saveToFile(session);
			/* DB数据有修改，更新backup文件 */
			ret = "A#db:" + session.getDataCount();
		} else {
			ret = "file";
		}
		// Runs on both paths, so the subclass gets database data, file data, or null when neither
		// source produced any.
		onlineNewData(session);
		if (logger.isInfoEnabled()) {
			logger.info("InfoCenter reload " + this.getTableName()
					+ ", ret=" + ret);
		}
		return ret;
	}

	private void loadFromFile(HotdeployDataSession session) {
		String fileName = null;
		try {
			fileName = this.getBackupFileName();
			ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(fileName)));
			try {
				Object data;
				if ((data = ois.readObject()) instanceof HotdeployDataSession.TimeData) {
					session.setTimeData((HotdeployDataSession.TimeData) data);
				}
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			logger.error("loadFromFile error: " + fileName, e);
		}
	}

	/**
	 * For the AirlineInvalid subclass this gives
	 * /server/rdfcenter/backup/AirlineInvalid_backup.bin.
	 */
	protected String getBackupFileName() {
		return "/server/rdfcenter/backup/" + this.getTableName() + "_backup.bin";
	}

	private void saveToFile(HotdeployDataSession session) {
		String fileName = null;
		try {
			fileName = getBackupFileName();
			File file = new File(fileName);
			if (!file.exists()) {
				File pfile = file.getParentFile();
				if (!pfile.exists()) {
					pfile.mkdirs();
				}
				file.createNewFile();
			}
			ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			try {
				oos.writeObject(session.getTimeData());
			} finally {
				oos.close();
			}
		} catch (Exception e) {
			logger.error("saveToFile error: " + fileName, e);
		}
	}

	private void onlineNewData(HotdeployDataSession session) {
		this.setData(session.getData());
	}

	// 将读出的对象设置到存储类中
	protected abstract void setData(Object data);

	/**
	 * Returns true only when the full select ran; false when the publish time is not newer or any
	 * step throws, and then the data read from the file is kept. With no publish_time row, the
	 * update time is left unchanged and a full reload happens.
	 */
	private boolean loadFromDb(HotdeployDataSession session) {
		// Kept so that the catch below can put back the file data after setData(null) has already
		// cleared it.
		Object fileData = session.getData();
		/* get connection */
		try {
			Connection conn = DBHelper.getHotdeployConnection();
			try {
				/* check timestamp */
				String sql = "SELECT publish_time from config_publish_time where name='" + getTableName() + "'";
				PreparedStatement pstmt = conn.prepareStatement(sql);
				ResultSet prs = pstmt.executeQuery();
				try {
					if (prs.next()) {
						long publishTime = prs.getLong("publish_time");
						// For example, an update time of 100 against a publish time of 100 skips
						// the reload; a publish time of 120 reloads and stores 120 as the new
						// update time.
						if (session.getUpdateTime() >= publishTime) {
							if (logger.isInfoEnabled()) {
								logger.info("not need reload db" + ", updateTime:" + session.getUpdateTime()
										+ ",publishTime:" + publishTime);
							}
							return false;
						}
						session.setUpdateTime(publishTime);
					}
					// Cleared so the rows build a new structure instead of adding to the file
					// data; this also runs when no publish_time row exists.
					session.setData(null);
				} finally {
					prs.close();
					pstmt.close();
				}
				/* read data */
				int total = 0;
				PreparedStatement stmt = conn.prepareStatement(getSelectSql());
				ResultSet rs = stmt.executeQuery();
				try {
					while (rs.next()) {
						// A row that throws is logged and skipped, so total counts only rows that
						// processResultSet handled without an exception.
						try {
							this.processResultSet(session, rs);
							total++;
						} catch (Exception e) {
							logger.error("process result set error", e);
						}
					}
					session.setDataCount(total);
					// 表中已没有发布的数据时，用空数据替换旧数据
					if (session.getData() == null) {
						session.setData(getEmptyData());
					}
					return true;
				} finally {
					rs.close();
					stmt.close();
				}
			} finally {
				conn.close();
			}
		} catch (Exception e) {
			logger.error("load from DB error: " + getBackupFileName(), e);
			session.setData(fileData);
			return false;
		}
	}

	// 表中没有发布的数据时上线的空数据
	protected Object getEmptyData() {
		return new HashMap<Object, Object>();
	}

	protected abstract String[] getColumns();

	/**
	 * Called once per selected row; the session data is null before the first row, so
	 * implementations create their structure then and add to it on later rows.
	 */
	protected abstract void processResultSet(HotdeployDataSession session, ResultSet rs) throws SQLException;

	/**
	 * With columns code and fee this builds: select `code`,`fee` from AirportConstructionFee where
	 * publishtarget='A'. The deleteCharAt drops the trailing comma, so at least one column is
	 * expected.
	 */
	protected String getSelectSql() {
		String[] cols = getColumns();
		StringBuilder ret = new StringBuilder("select ");
		for (String col : cols) {
			ret.append("`").append(col).append("`,");
		}
		ret.deleteCharAt(ret.length() - 1);
		ret.append(" from ").append(getTableName());
		ret.append(" where publishtarget='A'");

		return ret.toString();

	}

	/**
	 * Takes the text after the last dot of the class name, so the table is named like the concrete
	 * subclass.
	 */
	protected String getTableName() {
		String name = this.getClass().getName();
		return name.substring(name.lastIndexOf(".") + 1);
	}
}
