/*
 * Names the supported database kinds and reads table metadata through JDBC. Each constant pairs a
 * display name with a full-match regex. matchDbType tests the product name against the constants
 * in declaration order, and getDbType compares it exactly with the display name. getColumnInfos
 * and getPrimaryKeys split an optional "schema.table" name. They then query DatabaseMetaData with
 * up to four schema/table combinations, stopping at the first one that returns rows.
 */
package jp.co.eldeto.system.database;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * DBの種別を保持するクラス.<br>
 */
public enum DbTypes {
	/**
	 * The patterns are lowercase and must match the whole string, so callers must pass a
	 * lowercased product name; for example, "postgresql" gives POSTGRESQL, while "PostgreSQL"
	 * gives OTHER.
	 */
	ORACLE("Oracle", ".*oracle.*"), DB2("DB2", ".*db2.*"), POSTGRESQL("PostgreSQL", ".*postgresql.*"), SQLSERVER("SQLServer", ".*sql server.*"), MYSQL("MySQL", ".*mysql.*"), OTHER("Other", "");

	/**
	 * This is the display name returned by getName, for example "PostgreSQL", and is distinct from
	 * the enum's own name(), which returns "POSTGRESQL".
	 */
	private String name;
	private String pattern;

	/**
	 * カラム情報格納用内部クラス.<br>
	 */
	public static class ColumnInfo {
		/**
		 * Holds the lowercased column name and a java.sql.Types code; the private constructor
		 * means only addColumns creates instances.
		 */
		private String columnName;
		private int columnType;

		private ColumnInfo(String columnName, int columnType) {
			this.columnName = columnName;
			this.columnType = columnType;
		}

		/**
		 * カラム名を取得します.
		 * 
		 * @return 取得した文字列。
		 */
		public String getColumnName() {
			return columnName;
		}

		/**
		 * カラム型を取得します.
		 * 
		 * @return 型
		 * @see java.sql.Types
		 */
		public int getColumnType() {
			return columnType;
		}
	}

	private DbTypes(String name, String pattern) {
		this.setName(name);
		this.setPattern(pattern);
	}

	private void setPattern(String pattern) {
		this.pattern = pattern;
	}

	/**
	 * DBの種別を取得します.
	 * 
	 * @param name
	 *            DBの種別に一致する文字列。
	 * @return DBの種別。
	 */
	public static DbTypes getDbType(String name) {
		for (DbTypes item : DbTypes.values()) {
			// The comparison is exact and case-sensitive: "Oracle" gives ORACLE, but "oracle" or
			// null gives OTHER.
			if (item.name.equals(name)) {
				return item;
			}
		}
		return OTHER;
	}

	/**
	 * DBの種別を取得します.
	 * 
	 * @param productName DBのプロダクト名
	 * @return DBの種別
	 */
	public static DbTypes matchDbType(String productName) {
		for (DbTypes item : DbTypes.values()) {
			if (item != OTHER) {
				if (Pattern.matches(item.pattern, productName)) {
					return item;
				}
			}
		}
		return OTHER;
	}

	/**
	 * DB種別名を取得します.
	 * 
	 * @return 取得した文字列。
	 */
	public String getName() {
		return name;
	}

	private void setName(String name) {
		this.name = name;
	}

	/**
	 * データベースからカラム情報の取得.
	 * 
	 * @param metaData
	 *            DatabaseMetaData
	 * @param tableName
	 *            テーブル名
	 * @return 取得したカラム情報
	 * @throws SQLException
	 *             e
	 */
	public Map<String, ColumnInfo> getColumnInfos(DatabaseMetaData metaData, String tableName) throws SQLException {

		Map<String, ColumnInfo> result = new LinkedHashMap<String, ColumnInfo>();

		// スキーマ名とテーブル名を切り出す(スキーマ名の指定がなければmetaData.getUserName()を使用する)
		// a)識別子を変換した名前、b)指定されたままの名前、c)スキーマ指定なし
		// の順で検索を行う
		String schemaName = null;
		// Splits on a literal dot: "app.users" gives schema "app" and table "users", and "a.b.c"
		// uses only "a" and "b". Without a dot, the connection's user name serves as the schema.
		String[] names = tableName.split("\\.");
		if (names.length == 1) {
			tableName = names[0];
			schemaName = metaData.getUserName();
		} else {
			schemaName = names[0];
			tableName = names[1];
		}

		// 取得できるところまで取得
		String convertedTableName = this.convertIdentifier(metaData, tableName);
		// On a database that stores upper case, "app.users" tries APP/USERS, then app/users, then
		// null/USERS, then null/users. A null schema means the schema does not narrow the search.
		this.addColumns(metaData, this.convertIdentifier(metaData, schemaName), convertedTableName, result);
		if (result.size() == 0) {
			this.addColumns(metaData, schemaName, tableName, result);
		}
		// When schemaName is null, the first two attempts already ran without a schema, so they
		// are not repeated.
		if (result.size() == 0 && schemaName != null) {
			this.addColumns(metaData, null, convertedTableName, result);
			if (result.size() == 0) {
				this.addColumns(metaData, null, tableName, result);
			}
		}

		return result;
	}

	private void addColumns(DatabaseMetaData metaData, String schema, String tableName, Map<String, ColumnInfo> result) throws SQLException {
		ResultSet rs = null;
		try {
			rs = metaData.getColumns(null, schema, tableName, null);
			while (rs.next()) {
				// Columns 4 and 5 of getColumns are COLUMN_NAME and DATA_TYPE. Keys are
				// lowercased, so a repeated name, for example from another schema when none is
				// given, overwrites the earlier entry but keeps its original position.
				String columnName = rs.getString(4).toLowerCase();
				ColumnInfo info = new ColumnInfo(columnName, rs.getInt(5));
				result.put(columnName, info);
			}
		} finally {
			// Closes the result set even when reading a row throws, so each attempt releases its
			// cursor.
			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * データベースから主キー情報を取得します.
	 * 
	 * @param metaData
	 *            DatabaseMetaData
	 * @param tableName
	 *            テーブル名
	 * @return 取得した文字列のセット。
	 * @throws SQLException
	 *             e
	 */
	public Set<String> getPrimaryKeys(DatabaseMetaData metaData, String tableName) throws SQLException {

		Set<String> result = new LinkedHashSet<String>();

		// スキーマ名とテーブル名を切り出す(スキーマ名の指定がなければmetaData.getUserName()を使用する)
		// a)識別子を変換した名前、b)指定されたままの名前、c)スキーマ指定なし
		// の順で検索を行う
		String schemaName = null;
		String[] names = tableName.split("\\.");
		if (names.length == 1) {
			tableName = names[0];
			schemaName = metaData.getUserName();
		} else {
			schemaName = names[0];
			tableName = names[1];
		}

		// 取得できるところまで取得
		String convertedTableName = this.convertIdentifier(metaData, tableName);
		this.addPrimaryKeys(metaData, this.convertIdentifier(metaData, schemaName), convertedTableName, result);
		if (result.size() == 0) {
			this.addPrimaryKeys(metaData, schemaName, tableName, result);
		}
		if (result.size() == 0 && schemaName != null) {
			this.addPrimaryKeys(metaData, null, convertedTableName, result);
			if (result.size() == 0) {
				this.addPrimaryKeys(metaData, null, tableName, result);
			}
		}

		return result;
	}

	/**
	 * 主キー情報をデータベースから取得し、結果に追加します.
	 * 
	 * @param metaData
	 *            DatabaseMetaData
	 * @param schema
	 *            対象のスキーマ名
	 * @param tableName
	 *            対象のテーブル名
	 * @param result
	 *            主キー名の追加先
	 * @throws SQLException
	 *             e
	 */
	private void addPrimaryKeys(DatabaseMetaData metaData, String schema, String tableName, Set<String> result) throws SQLException {
		ResultSet rs = null;
		try {
			rs = metaData.getPrimaryKeys(null, schema, tableName);

			while (rs.next()) {
				// Column 4 of getPrimaryKeys is COLUMN_NAME; lowercasing it and storing it in a
				// set collapses duplicates.
				result.add(rs.getString(4).toLowerCase());
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
		}
	}

	/**
	 * 識別子(テーブル名やカラム名)を変換する.
	 * DatabaseMetaData に対して get が使用できるように変換する.
	 * 識別子の検索方法については {@link DatabaseMetaData#supportsMixedCaseIdentifiers()}  または {@link DatabaseMetaData#storesUpperCaseIdentifiers()} 及び {@link DatabaseMetaData#storesLowerCaseIdentifiers()} を参照.
	 * @param metaData メタデータ
	 * @param identifier 処理対象の識別子
	 * @return 正しく変換された識別子
	 * @throws SQLException
	 */
	private String convertIdentifier(DatabaseMetaData metaData, String identifier) throws SQLException {
		if (identifier == null) {
			return null;
		}
		// If the database does not support mixed-case identifiers, the name is folded to the case
		// it stores: "Users" becomes "USERS" when it stores upper case, and "users" otherwise.
		// Mixed-case databases get the name unchanged.
		if (!metaData.supportsMixedCaseIdentifiers()) {
			if (metaData.storesUpperCaseIdentifiers()) {
				return identifier.toUpperCase();
			} else {
				return identifier.toLowerCase();
			}
		} else {
			return identifier;
		}
	}
}
