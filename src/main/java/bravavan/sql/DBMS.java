package bravavan.sql;

/**
 * Constants of the database product the SQL layer writes for.
 */
public class DBMS {
	/**
	 * Longest identifier (column alias) the database accepts. Oracle allows 30 characters,
	 * PostgreSQL 63; 30 suits both. Select aliases and the labels ResultSetMethod looks up are the
	 * field names cut to this length.
	 */
	public static final int NAMING_LENGTH = 30;
}
