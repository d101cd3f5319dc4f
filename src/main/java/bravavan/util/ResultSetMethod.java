/*
 * Maps JDBC ResultSet rows onto objects, SQLView instances, a Hashtable of lists or an XML tree,
 * using reflection over a target class's public fields. Name-based mappers look up each field as a
 * column, after an optional class-name prefix and truncation to DBMS.NAMING_LENGTH. They skip
 * columns the result set lacks and pass values through getObject so numeric field types get
 * matching boxed values. Position-based mappers instead fill public fields in array order from
 * column 1 onward. Range variants number rows from 1 as the cursor advances and keep only rows
 * between beginIndex and beginIndex + rows - 1; none of the methods closes the ResultSet.
 */
package bravavan.util;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

import bravavan.sql.DBMS;
import bravavan.sql.SQLView;
import bravavan.xml.XMLComment;

/**
 * Stateless holder of static helpers; every method works only on the ResultSet and arguments it is
 * given.
 */
public class ResultSetMethod
{
    /**
     * Private so the class is reached only through its static methods.
     */
    private ResultSetMethod()
    {

    }

    /**
     *
     * @param rs
     * @param objType
     * @return ArrayList
     */
    public static ArrayList createArrayList(ResultSet rs, Class objType) throws SQLException, IllegalAccessException, InstantiationException
    {
        ArrayList lArrayList = new ArrayList();
        Object lObject = null;
        Object lObjectVal = null;
        String ls_column;
        int i;

        // Class.getFields returns only public fields, inherited ones included, so non-public
        // fields are never filled by name here.
        Field[] lFields = objType.getFields();

        // Mapping starts from the cursor's current position, so rows the caller already consumed
        // are not returned; afterwards the cursor sits past the last row.
        while (rs.next())
        {
            // Needs an accessible no-argument constructor; otherwise InstantiationException or
            // IllegalAccessException propagates and the rows built so far are lost.
            lObject = objType.newInstance();
            for (i = 0; i < lFields.length; i++)
            {
                ls_column = lFields[i].getName();
                // The lookup name is the field name after StringMethod.truncate with
                // DBMS.NAMING_LENGTH, not the full field name.
                ls_column = StringMethod.truncate(ls_column, DBMS.NAMING_LENGTH);
                // A field with no matching column is left at whatever value the constructor gave
                // it rather than being set to null.
                if (isValidColumn(rs, ls_column))
                {
                    lObjectVal = getObject(rs, ls_column, lFields[i].getType());
                    lFields[i].setAccessible(true);
                    // Field.set unboxes values for primitive fields; it throws
                    // IllegalArgumentException if the value's class is not assignable to the
                    // field, or if a null reaches a primitive type getObject does not
                    // special-case, such as boolean.
                    lFields[i].set(lObject, lObjectVal);
                }
            }
            lArrayList.add(lObject);
        }
        return lArrayList;
    }

    /**
     * ResultSet -> ArrayList
     * <p>该方法将 ResultSet 按照传入的起始行号和行数，截取指定范围的列表。</p>
     * @param rs ResultSet
     * @param objType Class
     * @param beginIndex int
     * @param rows int
     * @return ArrayList
     */
    public static ArrayList createArrayList(ResultSet rs, Class objType, int beginIndex, int rows) throws SQLException, IllegalAccessException, InstantiationException
    {
        ArrayList lArrayList = new ArrayList();
        Object lObject = null;
        Object lObjectVal = null;
        String ls_column;
        int i;
        int li_row = 0;
        // Range bounds: beginIndex 11 with rows 10 gives 11..20. Rows 0 gives 10..11 and rows -3
        // gives 7..11, because min and max reorder the two ends.
        int li_min = Math.min(beginIndex, beginIndex + rows - 1);
        int li_max = Math.max(beginIndex, beginIndex + rows - 1);

        Field[] lFields = objType.getFields();

        while (rs.next())
        {
            // Row numbers are 1-based and counted from where the cursor stood when the method was
            // called.
            li_row++;
            if (li_row < li_min)
            {
                // Rows before the range are still fetched by next(), so skipping costs grow with
                // beginIndex.
                continue;
            }
            if (li_row > li_max)
            {
                // After the break the cursor rests on row li_max + 1, which was fetched but not
                // mapped.
                break;
            }
            {
                lObject = objType.newInstance();
                for (i = 0; i < lFields.length; i++)
                {
                    ls_column = lFields[i].getName();
                    ls_column = StringMethod.truncate(ls_column, DBMS.NAMING_LENGTH);
                    if (isValidColumn(rs, ls_column))
                    {
                        lObjectVal = getObject(rs, ls_column, lFields[i].getType());
                        lFields[i].setAccessible(true);
                        lFields[i].set(lObject, lObjectVal);
                    }
                }
                lArrayList.add(lObject);
            }
        }
        return lArrayList;
    }

    /**
     * ResultSet -> Object
     * @param rs ResultSet
     * @param obj Object
     * @return int
     */
    public static int copyFirst(ResultSet rs, Object obj) throws SQLException, IllegalAccessException
    {
        Field[] lFields;
        String ls_column;
        Object lObjectVal = null;
        int i;
        int li_colmatch = 0;

        // Reads at most one row. It returns -1 when there is no row; otherwise it returns how many
        // fields matched a column, which can be 0.
        if (rs.next())
        {
            lFields = obj.getClass().getFields();
            for (i = 0; i < lFields.length; i++)
            {
                ls_column = lFields[i].getName();
                ls_column = StringMethod.truncate(ls_column, DBMS.NAMING_LENGTH);
                if (isValidColumn(rs, ls_column))
                {
                    lObjectVal = getObject(rs, ls_column, lFields[i].getType());
                    lFields[i].setAccessible(true);
                    lFields[i].set(obj, lObjectVal);
                    // Example: public fields id, name and extra against columns ID and NAME give
                    // 2; extra keeps its previous value on obj.
                    li_colmatch++;
                }
            }
        }
        else
        {
            li_colmatch = -1;
        }
        return li_colmatch;
    }

    /**
     * 判断是否合法列名
     * @param rs ResultSet
     * @param colName String
     * @return boolean
     */public static boolean isValidColumn(ResultSet rs, String colName) throws SQLException
    {
        // Indexes from findColumn start at 1, so any miss, reported as -1, makes this false.
        return findColumn(rs, colName) > 0;
    }


    /**获取某一列的索引，无效则返回 -1*/
    /**
     * 获取列索引
     * @param rs ResultSet
     * @param colName String
     * @return int
     */
    public static int findColumn(ResultSet rs, String colName) throws SQLException
    {
        int li_colIndex;
        try
        {
            // Resolves a column label to its index through the JDBC ResultSet.findColumn call.
            li_colIndex = rs.findColumn(colName);
        }
        catch (SQLException e)
        {
            // Every SQLException is turned into -1, including one raised for an unknown label or a
            // closed result set, so callers can test for a positive index instead of catching.
            li_colIndex = -1;
        }
        return li_colIndex;
    }

    /**
     * 从 RS 获取某个列的值，返回其对象形式
     * @param rs ResultSet
     * @param col String
     * @param colType Class
     * @return Object
     */
    public static Object getObject(ResultSet rs, String col, Class colType) throws SQLException
    {
        // Primitive targets use the typed getters, which give 0 for SQL NULL, so double, int,
        // float, long and short fields never receive null.
        if (colType.equals(double.class))
        {
            return new Double(rs.getDouble(col));
        }
        if (colType.equals(int.class))
        {
            return new Integer(rs.getInt(col));
        }
        if (colType.equals(float.class))
        {
            return new Float(rs.getFloat(col));
        }
        if (colType.equals(long.class))
        {
            return new Long(rs.getLong(col));
        }
        if (colType.equals(short.class))
        {
            return new Short(rs.getShort(col));
        }
        {
            // Non-primitive targets read the driver's own object first. Unlike the index-based
            // overload, java.util.Date is not special-cased here, so the driver's object is passed
            // through unchanged.
            Object lObj = rs.getObject(col);
            //处理一些奇怪的情况，例如数值类型全部转成 Double 类型
            if (lObj != null)
            {
                if (colType.equals(Double.class))
                {
                    // Double and Float are parsed from the value's text, so a BigDecimal 3.50
                    // becomes 3.5 whatever numeric class the driver returned.
                    return new Double(lObj.toString());
                }
                if (colType.equals(Integer.class))
                {
                    // Integer and Short go through Double and Long through BigDecimal, so decimal
                    // text still converts, e.g. "12.7" becomes 12, and large Long values stay
                    // exact. Text that isn't numeric throws NumberFormatException.
                    return new Integer(new Double(lObj.toString()).intValue());
                }
                if (colType.equals(Float.class))
                {
                    return new Float(lObj.toString());
                }
                if (colType.equals(Long.class))
                {
                    // Trimming lets padded text such as " 42 " parse; BigDecimal.longValue drops
                    // any fraction, so "123.9" becomes 123.
                    return new Long(new BigDecimal(lObj.toString().trim()).longValue());
                }
                if (colType.equals(Short.class))
                {
                    // shortValue narrows through int, so "40000" becomes -25536 rather than
                    // failing.
                    return new Short(new Double(lObj.toString()).shortValue());
                }
                // Types with no conversion branch, such as String, are returned exactly as the
                // driver supplied them.
                return lObj;
            }
            // SQL NULL yields null for every non-primitive target type.
            return lObj;
       }
    }
    /**
     * 从 RS 获取某个列的值，返回其对象形式
     * @param rs ResultSet
     * @param col int
     * @param colType Class
     * @return Object
     */
    public static Object getObject(ResultSet rs, int col, Class colType) throws SQLException
    {
        // Same conversions as the name-based overload, but the column is addressed by its 1-based
        // index.
        if (colType.equals(double.class))
        {
            return new Double(rs.getDouble(col));
        }
        if (colType.equals(int.class))
        {
            return new Integer(rs.getInt(col));
        }
        if (colType.equals(float.class))
        {
            return new Float(rs.getFloat(col));
        }
        if (colType.equals(long.class))
        {
            return new Long(rs.getLong(col));
        }
        if (colType.equals(short.class))
        {
            return new Short(rs.getShort(col));
        }
        // java.util.Date targets read a timestamp and copy its milliseconds into a plain Date, so
        // the field never holds the driver's Timestamp subclass.
        if (colType.equals(Date.class))
        {
            if (rs.getTimestamp(col) != null)
            {
                return new Date(rs.getTimestamp(col).getTime());
            }
            else
            {
                return null;
            }
        }
        {
            Object lObj = rs.getObject(col);
            //处理一些奇怪的情况，例如数值类型全部转成 Double 类型
            if (lObj != null)
            {
                if (colType.equals(Double.class))
                {
                    return new Double(lObj.toString());
                }
                // As in the name-based overload, parsing through Double accepts decimal text and
                // truncates it toward zero.
                if (colType.equals(Integer.class))
                {
                    return new Integer(new Double(lObj.toString()).intValue());
                }
                if (colType.equals(Float.class))
                {
                    return new Float(lObj.toString());
                }
                if (colType.equals(Long.class))
                {
                    return new Long(new BigDecimal(lObj.toString().trim()).longValue());
                }
                if (colType.equals(Short.class))
                {
                    return new Short(new Double(lObj.toString()).shortValue());
                }
                // Types with no conversion branch are returned exactly as the driver supplied
                // them.
                return lObj;
            }
            // SQL NULL yields null for every non-primitive target type.
            return lObj;
        }
    }

    /**
     * ResultSet 转换为 ArrayList ，按顺序填充对象
     * @param rs ResultSet
     * @param objType Class
     * @return ArrayList
     */
    public static ArrayList createArrayListAsDefault(ResultSet rs, Class objType) throws SQLException, IllegalAccessException, InstantiationException
    {
        ArrayList lArrayList = new ArrayList();
        Object lObject = null;
        Object lObjectVal = null;
        // Read once from metadata before the loop, because the column count is the same for every
        // row.
        int li_colcount = ResultSetMethod.getColumnCount(rs);

        Field[] lFields = objType.getFields();
        while (rs.next())
        {
            lObject = objType.newInstance();
            // i walks the field array while m counts fields actually filled, and m doubles as the
            // 1-based column index.
            for (int i = 0, m = 0; i < lFields.length; i++)
            {
                // Fields ReflectMethod.isPublicField rejects are skipped without consuming a
                // column.
                if (!ReflectMethod.isPublicField(lFields[i]))
                {
                    continue;
                }
                // Extra fields stop the row: with 5 public fields and 3 columns, the first three
                // get columns 1 to 3 and the rest keep their constructor values.
                if (++m > li_colcount)
                {
                    break;
                }
                // Raw getObject with no conversion, so the driver's class must be assignable to
                // the field. Which column lands in which field depends on the order of the array
                // Class.getFields returns.
                lObjectVal = rs.getObject(m);
                lFields[i].setAccessible(true);
                lFields[i].set(lObject, lObjectVal);
            }
            lArrayList.add(lObject);
        }
        return lArrayList;
    }

    /**
     * ResultSet 转换为 ArrayList ，按顺序填充对象
     * @param rs ResultSet
     * @param objType Class
     * @param beginIndex int
     * @param rows int
     * @return ArrayList
     */
    public static ArrayList createArrayListAsDefault(ResultSet rs, Class objType, int beginIndex, int rows) throws SQLException, IllegalAccessException, InstantiationException
    {
        ArrayList lArrayList = new ArrayList();
        Object lObject = null;
        Object lObjectVal = null;
        int li_row = 0;
        int li_colcount = ResultSetMethod.getColumnCount(rs);
        // Same bounds as the other range variants: beginIndex 1 with rows 20 keeps rows 1 to 20.
        int li_min = Math.min(beginIndex, beginIndex + rows - 1);
        int li_max = Math.max(beginIndex, beginIndex + rows - 1);

        Field[] lFields = objType.getFields();
        while (rs.next())
        {
            li_row++;
            if (li_row < li_min)
            {
                continue;
            }
            if (li_row > li_max)
            {
                break;
            }
            {
                lObject = objType.newInstance();
                for (int i = 0, m = 0; i < lFields.length; i++)
                {
                    if (!ReflectMethod.isPublicField(lFields[i]))
                    {
                        continue;
                    }
                    // As in the unranged version, m is both the count of filled fields and the
                    // column index read next.
                    if (++m > li_colcount)
                    {
                        break;
                    }
                    lObjectVal = rs.getObject(m);
                    lFields[i].setAccessible(true);
                    lFields[i].set(lObject, lObjectVal);
                }
                lArrayList.add(lObject);
            }
        }
        return lArrayList;
    }

     /**
      * 返回 ResultSet 的列数
      * @param rs ResultSet
      * @return int
      */
    public static int getColumnCount(ResultSet rs) throws SQLException
    {
        // Comes from ResultSetMetaData, so it can be called before or after moving the cursor.
        return rs.getMetaData().getColumnCount();
    }

    /**
     * ResultSet -> Object
     * @param rs ResultSet
     * @param objType Class
     * @return Object
     */
    public static Object createObject(ResultSet rs, Class objType) throws SQLException, IllegalAccessException, InstantiationException
    {
        Object lObject = null;
        Object lObjectVal = null;
        String ls_column;
        int i;
        Field[] lFields = objType.getFields();

        // Maps the row the cursor is on and never calls next(), so the caller must have positioned
        // rs on a valid row first.
        lObject = objType.newInstance();

        for (i = 0; i < lFields.length; i++)
        {
            ls_column = lFields[i].getName();
            ls_column = StringMethod.truncate(ls_column, DBMS.NAMING_LENGTH);
            if (isValidColumn(rs, ls_column))
            {
                // Missing columns are skipped, so a row lacking every field's column still returns
                // a fresh default instance.
                lObjectVal = getObject(rs, ls_column, lFields[i].getType());
                lFields[i].setAccessible(true);
                lFields[i].set(lObject, lObjectVal);
            }
        }
        return lObject;
    }

    /**
     * 按需要的数据结构，转换为 ArrayList，第三个参数用于指定是否全名连接
     * @param rs ResultSet
     * @param objType Class
     * @param fullName boolean
     * @return ArrayList
     */
    public static ArrayList toArrayList(ResultSet rs, Class objType, boolean fullName) throws SQLException, IllegalAccessException, InstantiationException
    {
        ArrayList lArrayList = new ArrayList();
        Object lObject = null;
        Object lObjectVal = null;
        String ls_column;
        String ls_class;
        int i;
        int li_colId;

        Field[] lFields = objType.getFields();

        // With fullName set, every lookup is prefixed with ReflectMethod.getClassName(objType,
        // true) and an underscore; if that yields Order, field id is looked up as Order_id.
        ls_class = (fullName) ? ReflectMethod.getClassName(objType, true) + "_" : "";

        while (rs.next())
        {
            lObject = objType.newInstance();
            for (i = 0; i < lFields.length; i++)
            {
                ls_column = ls_class + lFields[i].getName();
                // Truncation runs after the prefix is added, so the limit covers the combined
                // name.
                ls_column = StringMethod.truncate(ls_column, DBMS.NAMING_LENGTH);
                // The index is resolved once per field, and the value is then read through the
                // index-based getObject, which is the overload that converts Date fields.
                li_colId = ResultSetMethod.findColumn(rs, ls_column);
                if (li_colId > 0)
                {
                    lObjectVal = getObject(rs, li_colId, lFields[i].getType());
                    lFields[i].setAccessible(true);
                    lFields[i].set(lObject, lObjectVal);
                }
            }
            lArrayList.add(lObject);
        }
        return lArrayList;
    }

    /**
     * 按需要的数据结构，转换为 ArrayList，第三个参数用于指定是否全名连接
     * @param rs ResultSet
     * @param objType Class
     * @param beginIndex int
     * @param rows int
     * @param fullName boolean
     * @return ArrayList
     */
    public static ArrayList toArrayList(ResultSet rs, Class objType, int beginIndex, int rows, boolean fullName) throws SQLException, IllegalAccessException, InstantiationException
    {
        ArrayList lArrayList = new ArrayList();
        Object lObject = null;
        Object lObjectVal = null;
        String ls_column;
        String ls_class;
        int i;
        int li_row = 0;
        int li_colId;
        int li_min = Math.min(beginIndex, beginIndex + rows - 1);
        int li_max = Math.max(beginIndex, beginIndex + rows - 1);

        Field[] lFields = objType.getFields();

        // Prefix rules match the unranged toArrayList, and row selection matches the other range
        // variants.
        ls_class = (fullName) ? ReflectMethod.getClassName(objType, true) + "_" : "";

        while (rs.next())
        {
            li_row++;
            if (li_row < li_min)
            {
                continue;
            }
            if (li_row > li_max)
            {
                break;
            }
            {
                lObject = objType.newInstance();
                for (i = 0; i < lFields.length; i++)
                {
                    ls_column = ls_class + lFields[i].getName();
                    ls_column = StringMethod.truncate(ls_column, DBMS.NAMING_LENGTH);
                    // A non-positive index means the column is absent, and that field is left
                    // unset.
                    li_colId = ResultSetMethod.findColumn(rs, ls_column);
                    if (li_colId > 0)
                    {
                        lObjectVal = getObject(rs, li_colId, lFields[i].getType());
                        lFields[i].setAccessible(true);
                        lFields[i].set(lObject, lObjectVal);
                    }
                }
                lArrayList.add(lObject);
            }
        }
        return lArrayList;
    }

    /**
     * 返回 ResultSet 的 fetch size
     * @param rs ResultSet
     * @return int
     */static int getFetchSize(ResultSet rs) throws SQLException
    {
        // Returns the driver's current fetch size hint; the cursor and rows are not touched.
        return rs.getFetchSize();
    }


    /**
     * 将 ResultSet 当前指向的行，返回为一个对象
     * @param rs ResultSet
     * @param objType Class
     * @param fullName boolean
     * @return Object
     */
    static Object currentRowToObject(ResultSet rs, Class objType, boolean fullName) throws SQLException, IllegalAccessException, InstantiationException
    {
        Object lObject = null;
        Object lObjectVal = null;
        String ls_column;
        String ls_class;
        int i;

        Field[] lFields = objType.getFields();
        // Same prefix rule as toArrayList, but values are read by name, so Date fields get the
        // driver's object without conversion.
        ls_class = (fullName) ? ReflectMethod.getClassName(objType, true) + "_" : "";
        // Maps the current row only; toHashtable calls this once per class for each row it visits.
        lObject = objType.newInstance();

        for (i = 0; i < lFields.length; i++)
        {
            ls_column = ls_class + lFields[i].getName();
            ls_column = StringMethod.truncate(ls_column, DBMS.NAMING_LENGTH);
            if (isValidColumn(rs, ls_column))
            {
                lObjectVal = getObject(rs, ls_column, lFields[i].getType());
                lFields[i].setAccessible(true);
                lFields[i].set(lObject, lObjectVal);
            }
        }

        return lObject;
    }

    /**
     * 返回当前行的某些列到一个数组，Object []。
     * @param rs ResultSet
     * @param cols String[]
     * @return Object[]
     * @throws SQLException
     */
    public static Object[] currentRowToArray(ResultSet rs , String[] cols) throws SQLException
    {
        Object[] lObjs = new Object[cols.length];
        for (int i = 0; i < cols.length; i++)
        {
            // Uses label lookup directly, so an unknown name throws SQLException instead of
            // yielding null.
            lObjs[i] = rs.getObject(cols[i]);
        }
        return lObjs;
    }

    /**
     * 返回当前行的某些列到一个数组，Object []。
     * @param rs ResultSet
     * @param cols int[]
     * @return Object[]
     * @throws SQLException
     */
    public static Object[] currentRowToArray(ResultSet rs , int[] cols) throws SQLException
    {
        Object[] lObjs = new Object[cols.length];
        for (int i = 0; i < cols.length; i++)
        {
            // Non-positive indexes yield null instead of throwing, so a 0 from getColIDs leaves an
            // empty slot.
            lObjs[i] = (cols[i] > 0)?rs.getObject(cols[i]):null;
        }
        return lObjs;
    }

    /**
     * 将 ResultSet 按照多个 Class 对象的映射，转换到一个 Hashtable
     * @param rs ResultSet
     * @param objType Class[]
     * @param fullName boolean
     * @return Hashtable
     */
    public static Hashtable toHashtable(ResultSet rs, Class[] objType, boolean fullName) throws SQLException, IllegalAccessException, InstantiationException
    {
        int i;
        // One list per class, keyed by the Class object itself in the Hashtable.
        ArrayList[] lArray = new ArrayList[objType.length];
        Hashtable lHash = new Hashtable();

        for (i = 0; i < objType.length; i++)
        {
            lArray[i] = new ArrayList();
            // Lists are stored before any rows are read, so filling lArray[i] also fills the
            // table's entries.
            lHash.put(objType[i], lArray[i]);
         }

        while (rs.next())
        {
            for (i = 0; i < objType.length; i++)
            {
                // Every row adds one object to every list, so all lists have equal length and
                // index k across them belongs to the same row. If a class appears twice, both
                // lists are filled but the table keeps only the later one.
                lArray[i].add(currentRowToObject(rs, objType[i], fullName));
            }
        }
        return lHash;
    }

    /**
     * 将 ResultSet 按照多个 Class 对象的映射，转换到一个 Hashtable，行数指定
     * @param rs ResultSet
     * @param objType Class[]
     * @param beginIndex int
     * @param rows int
     * @param fullName boolean
     * @return Hashtable
     */
    public static Hashtable toHashtable(ResultSet rs, Class[] objType, int beginIndex, int rows, boolean fullName) throws SQLException, IllegalAccessException, InstantiationException
    {
        int i;
        ArrayList[] lArray = new ArrayList[objType.length];
        int li_row = 0;
        Hashtable lHash = new Hashtable();

        for (i = 0; i < objType.length; i++)
        {
            lArray[i] = new ArrayList();
            lHash.put(objType[i], lArray[i]);
        }

        // Same row window as the other range variants: beginIndex 5 with rows 3 keeps rows 5 to 7.
        int li_min = Math.min(beginIndex, beginIndex + rows - 1);
        int li_max = Math.max(beginIndex, beginIndex + rows - 1);

        while (rs.next())
        {
            li_row++;
            if (li_row < li_min)
            {
                continue;
            }
            if (li_row > li_max)
            {
                break;
            }
            {
                for (i = 0; i < objType.length; i++)
                {
                    // Each class is mapped from the same current row, so the objects at one list
                    // index come from a single row.
                    lArray[i].add(ResultSetMethod.currentRowToObject(rs, objType[i], fullName));
                }
            }
        }
        return lHash;
    }

    /**
     * 转换相应的 ResultSet 到 SQLView 的集合对象
     * @param rs ResultSet
     * @param view SQLView
     * @return ArrayList
     */
    public static ArrayList toSQLViewList(ResultSet rs , SQLView view) throws SQLException
    {
        int i;
        int li_col;
        // Fields and aliases are parallel arrays: a column is found by alias i and stored under
        // field name i. The alias array must be at least as long as the fields array.
        String[] ls_fields = view.getFields();
        String[] ls_alias = view.getFieldsAlias();
        ArrayList lArrayList = new ArrayList();

        while(rs.next())
        {
           // A new SQLView per row with the template's field names; a field whose alias has no
           // column stays unset in that view.
           SQLView lview = new SQLView(ls_fields);
           for (i = 0; i < ls_fields.length ; i++)
           {
                li_col = ResultSetMethod.findColumn(rs,ls_alias[i]);
                if (li_col>0)
                {
                    lview.setFieldObject(ls_fields[i],rs.getObject(li_col));
                }
           }
           lArrayList.add(lview);
        }
        return lArrayList;
    }

    /**
     * 转换相应的 ResultSet 到 SQLView 的集合对象，并指定起始行和行数
     * @param rs ResultSet
     * @param view SQLView
     * @param beginIndex int
     * @param rows int
     * @return ArrayList
     */
    public static ArrayList toSQLViewList(ResultSet rs , SQLView view, int beginIndex, int rows) throws SQLException
    {
        int i;
        int li_col;
        String[] ls_fields = view.getFields();
        String[] ls_alias = view.getFieldsAlias();
        ArrayList lArrayList = new ArrayList();
        int li_row = 0;
        int li_min = Math.min(beginIndex, beginIndex + rows - 1);
        int li_max = Math.max(beginIndex, beginIndex + rows - 1);

        while(rs.next())
        {
            li_row++;
            if (li_row < li_min)
            {
                continue;
            }
            if (li_row > li_max)
            {
                break;
            }
            {
               // Same per-row mapping as the unranged toSQLViewList, applied only within the row
               // window.
               SQLView lview = new SQLView(ls_fields);
               for (i = 0; i < ls_fields.length ; i++)
               {
                    li_col = ResultSetMethod.findColumn(rs,ls_alias[i]);
                    if (li_col>0)
                    {
                        lview.setFieldObject(ls_fields[i],rs.getObject(li_col));
                    }
               }
               lArrayList.add(lview);
            }
        }
        return lArrayList;
    }

    /**
     * 转换 ResultSet 为 XMLComment
     * @param rs ResultSet
     * @param rootTag String
     * @param rowTag String
     * @return XMLComment
     */
  public static XMLComment toXMLComment(ResultSet   rs,
                                         String       rootTag,
                                         String       rowTag) throws ParserConfigurationException, SQLException
  {
    XMLComment xml = new XMLComment();
    int i;
    rs.getMetaData();
    // Metadata column names become the element tag names of each row.
    String[] ls_cols = ResultSetMethod.getColsNameArray(rs);
    ResultSetMethod.getColsTypeNameArray(rs);

    Element le_root = xml.createRootElement(rootTag);
    Element le_row;
    Element e;

    Object lo_val;
    while(rs.next())
    {
        // One row element per result row, holding one child element per column in column order.
        le_row = xml.createElement(rowTag);
        for (i=0; i < ls_cols.length ; i++)
        {
            e = xml.createElement(ls_cols[i]);
            // Each metadata column name serves as the element tag; the value is read by position,
            // so columns sharing a name, or aliased ones, each get their own value.
            lo_val = rs.getObject(i + 1);
            // SQL NULL is written as empty text, so a null column cannot be told apart from an
            // empty string in the XML.
            if (lo_val==null)
            {
                lo_val = "";
            }
            // The value's class name is compared with "[B", the Class.getName form of byte[], and
            // such values are written as CDATA; every other value uses String.valueOf.
            if (ReflectMethod.getClassName(lo_val,false).equals("[B"))   //byte[]格式
            {
                xml.setElementCDATA(e,(byte[])lo_val);
            }
            else
            {
                xml.setElementText(e,String.valueOf(lo_val));
            }
            XMLComment.setElementChild(le_row ,e);
        }
        // The row is attached only after all of its column elements have been added.
        XMLComment.setElementChild(le_root,le_row);
    }
    return xml;
  }


  /**
   * 获取 ResultSetMetaData 的列名的引用
   * @param rs ResultSet
   * @return String[]
   */
  public static String[] getColsNameArray(ResultSet rs) throws SQLException
  {
      ResultSetMetaData lRSMD = rs.getMetaData();
      int i;
      int li_max = lRSMD.getColumnCount();
      String[] ls_cols = new String[li_max];
      for (i = 0; i < li_max; i++)
      {
          // Metadata columns are 1-based while the array is 0-based, so the name of column k sits
          // at index k - 1.
          ls_cols[i] = lRSMD.getColumnName(i + 1);
      }
      return ls_cols;
  }



  /**
   * 获取 ResultSetMetaData 的列名的引用
   * @param rs ResultSet
   * @return String[]
   */
  public static String[] getColNames(ResultSet rs) throws SQLException
  {
      ResultSetMetaData lRSMD = rs.getMetaData();
      int i;
      int li_max = lRSMD.getColumnCount();
      String[] ls_cols = new String[li_max];
      for (i = 0; i < li_max; i++)
      {
          // Builds the same array as getColsNameArray; getColIDs relies on this one.
          ls_cols[i] = lRSMD.getColumnName(i + 1);
      }
      return ls_cols;
  }

  /**
   * 获取 ResultSetMetaData 的列类型名的引用
   * @param rs ResultSet
   * @return String[]
   */
  public static String[] getColsTypeNameArray(ResultSet rs) throws SQLException
  {
      ResultSetMetaData lRSMD = rs.getMetaData();
      int i;
      int li_max = lRSMD.getColumnCount();
      String[] ls_cols = new String[li_max];
      for (i = 0; i < li_max; i++)
      {
          // Reports database-specific type names, with index k - 1 holding column k.
          ls_cols[i] = lRSMD.getColumnTypeName(i + 1);
      }
      return ls_cols;
  }

  /**
   * 获取 ResultSetMetaData 的列类型名的引用
   * @param rs ResultSet
   * @return String[]
   */
  public static String[] getColTypeNamesArray(ResultSet rs) throws SQLException
  {
       ResultSetMetaData lRSMD = rs.getMetaData();
       int i;
       int li_max = lRSMD.getColumnCount();
       String[] ls_cols = new String[li_max];
       for (i = 0; i < li_max; i++)
       {
           // Builds the same array as getColsTypeNameArray.
           ls_cols[i] = lRSMD.getColumnTypeName(i + 1);
       }
       return ls_cols;
  }

  /**
   * 获取 ResultSet 列的索引编号(从 1 开始)
   * @param rs ResultSet
   * @param colNames String[]
   * @return int[]
   */public static int[] getColIDs(ResultSet rs , String[] colNames) throws SQLException
  {
      // Requested names are matched against metadata column names without regard to case.
      String[] ls_colNames = getColNames(rs);

      int[] li_colIds = new int[colNames.length];
      for (int i = 0; i < colNames.length; i++)
      {
          // Adding 1 turns the 0-based array position into a 1-based column index. A lookup result
          // of -1 becomes 0, which currentRowToArray(int[]) turns into null.
          li_colIds[i] = ArrayMethod.findItemIgnoreCase(ls_colNames, colNames[i]) + 1;
      }
      return li_colIds;
  }
}
