/*
 * Turns a FilterList into Hibernate Criteria restrictions and sort orders for one entity, and
 * optionally runs the query as a paged ResultPage. getResult and query call
 * toCriteriaWithoutOrder, which builds one Criterion per filter through adaptComparisonType; a row
 * count follows, then the orders, then the page fetch. adaptComparisonType picks a branch by the
 * filter's operator string. For "custom" and "between_advance" it hands off to parsers that split
 * a text value into sub-filters and recurse back into it. adaptValueType converts each text piece
 * to the Java type of the entity field, finding the class from the filter's infoName. The same
 * Criteria object is changed in place through every step, so the order of calls in query matters.
 */
package wfc.facility.hibernate;

import gov.util.dao.ResultPage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ognl.Ognl;
import ognl.OgnlException;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Expression;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

import wfc.facility.util.FilterList;
import wfc.facility.util.StrucFilter;
import wfc.facility.util.string.StringUtil;

/**
 * @Description 过滤转换器，把FilterList过滤列表转换成hibernate criteria查询条件
 *              <br>如果filterList中含ResultRange信息，则自动进行限制返回的数据
 */
public class FilterList2Criteria {
    /**
     * @Description: 私有构造方法
     */
    private FilterList2Criteria() {

    }

    /**
     * @Description: 生成实例的方法，每次返回新实例
     */
    public static FilterList2Criteria getInstance() {
        // The class has no fields, so every instance behaves the same; each call still returns a
        // new one.
        return new FilterList2Criteria();
    }

    /**
     * @param crit
     *            Criteria
     * @param filterList
     *            FilterList
     * @param clazz
     *            Class
     * @return Criteria
     */
    public Criteria toCriteria(Criteria crit, FilterList filterList,
                               Class clazz) {
        // Uses the class's fully qualified name as the entity name, so it matches only filters
        // whose info name is that exact string.
        return toCriteria(crit, filterList, clazz.getName());
    }

    /**
     * @Description: 把过滤列表filterList中entityName的关系条件转换为criteria方式;
     *               如果filterList的ResultRange信息为空，则返回所有符合过滤条件的数据
     * @param crit
     *            Criteria
     * @param filterList
     *            FilterList
     * @param entityName
     *            String
     * @return Criteria
     */
    public Criteria toCriteria(Criteria crit, FilterList filterList,
                               String entityName) {
        // A null filter list adds neither restrictions nor ordering and hands back the caller's
        // Criteria unchanged.
        if (filterList == null) {
            return crit;
        }
        //把过滤条件添加到枚举AND条件中
        crit = toCriteriaWithoutOrder(crit, filterList, entityName);
        //把排序条件添加到crit
        crit = toCriteriaOrderOnly(crit, filterList, entityName);
        return crit;

    }

    /**
     * @Description: 把排序条件添加到crit
     * @param crit
     * @param filterList
     * @param entityName
     * @return
     */
    protected Criteria toCriteriaOrderOnly(Criteria crit, FilterList filterList,
                               String entityName) {
        if (filterList == null) {
            return crit;
        }
        FilterList sortList;
        // Only sort entries registered for this entity name are applied; entries for other
        // entities in the same list are ignored.
        sortList = filterList.getSortList(entityName);
        for (int i = 0; i < sortList.size(); i++) {
            StrucFilter filter = (StrucFilter)sortList.get(i);
            Order order = null;
            // The match is case-sensitive: only the exact text "ASC" sorts ascending, and any
            // other value, including "asc", sorts descending.
            if (filter.sort.equals("ASC")) {
                order = Order.asc(filter.field);
            }
            else {
                order = Order.desc(filter.field);
            }
            // Orders are appended in list order, so the first sort entry becomes the primary sort
            // key and later ones break ties.
            crit.addOrder(order);
        }
        return crit;
    }

    /**
     * @Description: 把过滤列表filterList中entityName的关系条件转换为criteria方式
     * @param crit
     *            Criteria
     * @param filterList
     *            FilterList
     * @param entityName
     *            String
     * @return Criteria
     */
    protected Criteria toCriteriaWithoutOrder(Criteria crit, FilterList filterList,
                                  String entityName) {
        if (filterList == null) {
            return crit;
        }
        // Only filters whose info name equals entityName are read; each resulting Criterion is
        // added with crit.add, which joins them all with AND.
        FilterList list = filterList.getFilterListByInfo(entityName);
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            StrucFilter filter = (StrucFilter) iter.next();
            if (filter.operator != null && filter.field != null) {
                // Passing "like" as the filter type means bare text values inside "custom" filters
                // become case-sensitive contains matches instead of equality.
                Criterion criterion = adaptComparisonType(filter,"like");
                if (criterion != null) {
                    crit.add(criterion);
                }
            }
        }
        return crit;
    }

    /**
     * @Description: AND like条件
     * @param field
     *            String
     * @param values
     *            List
     * @return Criterion
     */
    private Criterion andLike(String field, List values) {
        //校验
        if ( (field == null) || (values == null) || (values.size() == 0)) {
            // A null field or an empty or null list yields no criterion, and the caller then adds
            // no restriction.
            return null;
        }

        //只有一个值时直接返回，不需要用Expression.and串了
        if (values.size() == 1) {
            return Expression.ilike(field, (String) values.get(0),
                                     MatchMode.ANYWHERE);
        }
        // Each element is cast to String and matched case-insensitively anywhere in the field. For
        // example, ["a","b"] gives field ilike '%a%' AND field ilike '%b%'.
        Criterion criterion = Expression.ilike(field, (String) values.get(0),
                                                MatchMode.ANYWHERE);
        for (int i = 1; i < values.size(); i++) {
            criterion = Expression.and(criterion,
                                        Expression.ilike(field,
                                (String) values.get(i), MatchMode.ANYWHERE));

        }
        return criterion;

    }

    /**
     * @Description: OR like条件
     * @param field
     *            String
     * @param values
     *            List
     * @return Criterion
     */
    private Criterion orLike(String field, List values) {
        //校验
        if ( (field == null) || (values == null) || (values.size() == 0)) {
            return null;
        }

        //返回，不需要用Expression.or串了
        if (values.size() == 1) {
            return Expression.ilike(field, (String) values.get(0),
                                     MatchMode.ANYWHERE);
        }
        // The first two values seed the OR chain and the loop adds the rest. For example,
        // ["a","b","c"] gives ((ilike '%a%' OR ilike '%b%') OR ilike '%c%'), all matched without
        // regard to case.
        Criterion criterion = Expression.or(Expression.ilike(field,
                (String) values.get(0), MatchMode.ANYWHERE),
                                             Expression.ilike(field,
                (String) values.get(1), MatchMode.ANYWHERE));
        for (int i = 2; i < values.size(); i++) {
            criterion = Expression.or(criterion,
                                       Expression.ilike(field,
                    (String) values.get(i), MatchMode.ANYWHERE));

        }
        return criterion;
    }

    /**
     * @Description: 把过滤列表转换为criteria查询列表
     * @param crit
     *            Criteria
     * @param filterList
     *            FilterList
     * @param entityName
     *            String
     * @return ResultPage
     */
    protected ResultPage query(Criteria crit, FilterList filterList,
                                           String entityName) throws
            HibernateException {
        // A missing or zero range start is raised to 1, so the later setFirstResult(begin - 1)
        // never goes below 0.
        int begin = Math.max(getRangeBegin(filterList), 1);
        // A fetch size of zero or less means no ResultRange, and the branch below then returns
        // every matching row unpaged.
        int size = getFetchSize(filterList);

        //构造返回对象
        if (size <= 0) {
            //如果没有设置ResultRange，则返回所有对象
            Criteria myCrit = toCriteria(crit, filterList, entityName);
            // In the unpaged case the page reports start 0, and the row count, the current size
            // and the page size all equal the number of rows fetched.
            List data = myCrit.list();
            size = data.size();
            return createPageObject(data, size, 0, size, size);
        }

        // Only restrictions are added before counting, so the row-count query carries no ORDER BY.
        Criteria myCrit = toCriteriaWithoutOrder(crit, filterList, entityName);

        //数据总数
        int count = count(myCrit);
        // Trims the last page to the rows that exist; begin is 1-based (0 reads as 1). Example:
        // count 25, begin 21, size 10 gives 25 < 30, so size becomes 25 - 20 = 5.
        if (count < begin - 1 + size) {
            size = count - (begin - 1);
        }
        
        // The count left a rowCount projection on this same Criteria, so it must be cleared and
        // the root-entity transformer restored; otherwise the fetch would return the count instead
        // of entities.
        myCrit = toCriteriaOrderOnly(crit, filterList, entityName);
        //清除Projections.rowCount的查询设置
        myCrit.setProjection(null);
        //如果前面有group by，这里要设置为这样，否则查出来的数据为个数
        myCrit.setResultTransformer(myCrit.ROOT_ENTITY);
        // The first row is zero-based, hence begin - 1. The page size passed on is the untrimmed
        // fetch size. For example, count 25, begin 21 and fetch 10 build ResultPage(21, 5, 25, 10,
        // data).
        List data = myCrit.setFirstResult(begin - 1).setMaxResults(size).
                list();
        //构造返回对象
        return createPageObject(data, count, begin, size, getFetchSize(filterList));

    }

    /**
     * @Description: 构造返回对象
     * @param data
     *            List
     * @param totalSize
     *            int
     * @param start
     *            int
     * @param currentPageSize
     *            int
     * @param pageSize
     *            int
     * @return ResultPage
     */
    private ResultPage createPageObject(List data, int totalSize, int start,
            int currentPageSize, int pageSize) {
        // The constructor takes its arguments in a different order from this method: start,
        // current page size, total, page size, then data.
        return new ResultPage(start, currentPageSize, totalSize,
                                       pageSize, data);
    }

    /**
     * @Description: 产生业务对象列表，出错时返回null
     * @param crit
     *            Criteria
     * @param filterList
     *            FilterList
     * @param clazz
     *            Class
     * @return ResultPage
     * @throws HibernateException
     */
    public ResultPage getResult(Criteria crit, FilterList filterList,
                                                                    Class clazz) throws HibernateException {
        try {
            // Any exception, HibernateException included, is printed and turned into a null
            // return, so callers of this overload must check for null.
            return query(crit, filterList, clazz.getName());
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * @Description: 产生业务对象列表
     * @param crit
     *            Criteria
     * @param filterList
     *            FilterList
     * @param entityName
     *            String
     * @return ResultPage
     * @throws HibernateException
     */
    public ResultPage getResult(Criteria crit, FilterList filterList,
                                                                    String entityName) throws
            HibernateException {
        // Unlike the Class overload, this one lets exceptions reach the caller.
        return query(crit, filterList, entityName);
    }

    /**
     * @Description 计算所有数据，注意这时不应该含有分页的设置
     * @param crit Criteria
     * @return 符合条件的数据个数
     */
    private int count(Criteria crit) {
        //因为只是取得个数，所以这里不需要了order。
        Object uniqueResult = crit.setProjection(Projections.rowCount()).
                uniqueResult();
        // Integer and Long results are both handled. Any other result type, or no result, counts
        // as 0.
        if (uniqueResult != null) {
            if (uniqueResult instanceof Integer) {
                return ( (Integer) uniqueResult).intValue();
            }
            if (uniqueResult instanceof Long) {
                // A Long count is narrowed to int, so totals beyond the int range would wrap.
                return ( (Long) uniqueResult).intValue();
            }
            else {
                return 0;
            }
        }
        else {
            return 0;
        }
    }

    /**
     * @Description: 取得起始行
     * @param filterList
     *            FilterList
     * @return int
     */
    private int getRangeBegin(FilterList filterList) {
        // A null list counts as begin 0, which query then raises to 1.
        return (filterList == null) ? 0 : filterList.getResultRangeBegin();
    }

    /**
     * @Description: 取得每页记录数
     * @param filterList
     *            FilterList
     * @return int
     */
    private int getFetchSize(FilterList filterList) {
        // A null list gives 0, which query treats as no paging.
        return (filterList == null) ? 0 : filterList.getResultRangeCount();
    }

    /**
     * The operator checks are separate if statements, not else-if, so a later match would
     * overwrite an earlier one. Each operator string matches just one branch, except "notandlike",
     * which is split by whether its value is a List. filterType only affects how "custom" values
     * without a prefix are read, and it is passed down unchanged.
     */
    private Criterion adaptComparisonType(StrucFilter filter,String filterType){
        Criterion criterion = null;
        if (filter.operator != null && filter.field != null) {
            //空值
            Criterion criterionNull = null;
            // With a null value, "=" becomes IS NULL and any other operator becomes IS NOT NULL.
            // At the end this is ANDed with any criterion an operator branch also built.
            if ( (filter.valueOne == null)) {
                if ("=".equals(filter.operator)) {
                    criterionNull = Expression.isNull(filter.field);
                }else{
                    criterionNull = Expression.isNotNull(filter.field);
                }
            }
            //动态组合or或and
            if (("group_or".equals(filter.operator) || "group_and".equals(filter.operator))
                    && filter.valueOne != null && filter.valueOne instanceof List) {
                // Only the first element is checked to be a StrucFilter before every element is
                // cast, and an empty list produces no criterion.
                List filterSub = (List) filter.valueOne;
                if (filterSub != null && filterSub.size() > 0
                        && filterSub.get(0) instanceof StrucFilter) {
                    for (int iSub = 0; iSub < filterSub.size(); iSub++) {
                        StrucFilter subFilter = (StrucFilter) filterSub.get(iSub);
                        if (subFilter.operator != null && subFilter.field != null) {
                            // Nested filters always use the "like" filter type, whatever was
                            // passed in, and they may themselves be groups, so groups can nest.
                            Criterion subCriterion = adaptComparisonType(subFilter,"like");
                            // The first result seeds the chain even if it is null. Null results
                            // after it are skipped, so only non-null sub-criteria are joined, left
                            // to right.
                            if (criterion == null) {
                                criterion = subCriterion;
                            }
                            else {
                                if (subCriterion != null) {
                                    if ("group_or".equals(filter.operator)) {
                                        criterion = Restrictions.or(criterion, subCriterion);
                                    }
                                    else {
                                        criterion = Restrictions.and(criterion, subCriterion);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            //=
            if ("=".equals(filter.operator) && filter.valueOne != null) {
                // Equality and inequality need a non-null value; the null case is handled by the
                // IS NULL / IS NOT NULL rule above.
                criterion = Expression.eq(filter.field, filter.valueOne);
            }
            //!=
            if ("!=".equalsIgnoreCase(filter.operator) && filter.valueOne != null) {
                criterion = Expression.not(Expression.eq(filter.field, filter.valueOne));
            }
            //>=
            if (">=".equalsIgnoreCase(filter.operator)) {
                criterion = Expression.ge(filter.field, filter.valueOne);
            }
            //>
            if (">".equalsIgnoreCase(filter.operator)) {
                criterion = Expression.gt(filter.field, filter.valueOne);
            }
            //<=
            if ("<=".equalsIgnoreCase(filter.operator)) {
                criterion = Expression.le(filter.field, filter.valueOne);
            }
            //<
            if ("<".equalsIgnoreCase(filter.operator)) {
                criterion = Expression.lt(filter.field, filter.valueOne);
            }
            //between
            if ("between".equalsIgnoreCase(filter.operator)) {
                // Between uses both valueOne and valueTwo as bounds.
                criterion = Expression.between(filter.field, filter.valueOne,
                                                filter.valueTwo);
            }
            //in
            if ("in".equalsIgnoreCase(filter.operator)) {
                // The value must be a Collection; it is cast without a check.
                criterion = Expression.in(filter.field,
                                           (Collection) filter.valueOne);
            }
            //like
            if ("like".equalsIgnoreCase(filter.operator)) {
                // Plain "like" is case-sensitive and matches anywhere, so value "ab" gives '%ab%';
                // "ilike" below does the same without regard to case.
                criterion = Expression.like(filter.field,
                                             (String) filter.valueOne,
                                             MatchMode.ANYWHERE);
            }
            //不区分大小写的like
            if ("ilike".equalsIgnoreCase(filter.operator)) {
                criterion = Expression.ilike(filter.field,
                                             (String) filter.valueOne,
                                             MatchMode.ANYWHERE);
            }
            //精确like
            if ("like_exact".equalsIgnoreCase(filter.operator)) {
                // EXACT adds no wildcards, so the value must match the whole field unless it
                // contains its own wildcard characters.
                criterion = Expression.like(filter.field,
                                             (String) filter.valueOne,
                                             MatchMode.EXACT);
            }
            //If WHERE (A LIKE 'a%' OR A like 'b%')
            if ("orlike".equalsIgnoreCase(filter.operator)) {
                // Each list value is matched case-insensitively anywhere in the field, and the
                // matches are joined with OR.
                criterion = orLike(filter.field, (List) filter.valueOne);
            }
            //不区分大小写的notorlike
            if ("notorlike".equalsIgnoreCase(filter.operator)) {
                criterion = orLike(filter.field, (List) filter.valueOne);
                // A null from orLike, which means an empty or missing list, stays null, so the
                // filter adds no restriction instead of wrapping nothing in NOT.
                criterion = (criterion == null) ? null : Expression.not(criterion);
            }
            //If WHERE NOT (A LIKE 'a' AND A like 'b')，值为列表时
            if ("notandlike".equalsIgnoreCase(filter.operator)
                    && filter.valueOne instanceof List) {
                // With a list value, every value is ANDed as a case-insensitive contains match,
                // and the result is negated: NOT (f ilike '%a%' AND f ilike '%b%').
                criterion = andLike(filter.field, (List) filter.valueOne);
                criterion = (criterion == null) ? null : Expression.not(criterion);
            }
            //like 'a%'
            if ("like_left".equalsIgnoreCase(filter.operator)) {
                // START puts the wildcard at the end ('a%'), and END below puts it at the front
                // ('%a').
                criterion = Expression.like(filter.field,
                                             (String) filter.valueOne,
                                             MatchMode.START);
            }
            //like '%a'
            if ("like_right".equalsIgnoreCase(filter.operator)) {
                criterion = Expression.like(filter.field,
                                             (String) filter.valueOne,
                                             MatchMode.END);
            }
            //not like 'a%'
            if ("notlikeleft".equalsIgnoreCase(filter.operator)) {
                criterion = Expression.not(Expression.like(filter.field,
                        (String) filter.valueOne,
                        MatchMode.START));
            }

            //not like '%a'
            if ("not_like_right".equalsIgnoreCase(filter.operator)) {
                criterion = Expression.not(Expression.like(filter.field,
                        (String) filter.valueOne,
                        MatchMode.END));
            }
            //not like '%a%'
            if ("notandlike".equalsIgnoreCase(filter.operator)
                    && !(filter.valueOne instanceof List)) {
                // With a single text value, this is a case-sensitive NOT contains, NOT (f like
                // '%a%').
                criterion = Expression.not(Expression.like(filter.field,
                        (String) filter.valueOne,
                        MatchMode.ANYWHERE));
            }
            //自定义
            if ("custom".equalsIgnoreCase(filter.operator)) {
                // The custom parser builds its sub-filters from the same field and info name and
                // sends each one back through this method.
                criterion = adaptCustomComparisonType(filter,filterType);
            }
            //多个范围between
            if ("between_advance".equalsIgnoreCase(filter.operator)) {
                // The value is a text list of ranges and single values, parsed by
                // adaptBetweenComparisonType.
                criterion = adaptBetweenComparisonType(filter);
            }
            //组合空值
            if (criterionNull != null) {
                // An operator branch and the null rule can both produce a criterion, for example
                // ">=" with a null value; the two are joined with AND, not replaced.
                if (criterion != null) {
                    criterion = Expression.and(criterionNull, criterion);
                }else{
                    criterion = criterionNull;
                }
            }
            return criterion;
        }else{
            return null;
        }
    }
    
    /**
     * Parses a small query syntax held in a text value. The value may be split into terms, and
     * each term's prefix or suffix picks an operator. Each term becomes a sub-filter that goes
     * back through adaptComparisonType, and the results are joined with OR or AND.
     */
    private Criterion adaptCustomComparisonType(StrucFilter filter,String filterType){
        Criterion criterion = null;
        // The value is turned into text with string concatenation, so non-String values take part
        // through their toString.
        if (filter.valueOne == null || (filter.valueOne + "").equals("")) {
            return null;
        }
        String strValue = (filter.valueOne + "");
        //自定义IS NULL
        if ("IS NULL".equalsIgnoreCase(strValue)){
            // The field must be null or empty. isEmpty is Hibernate's test for an empty
            // collection-valued property.
            return Expression.or(Expression.isNull(filter.field),Expression.isEmpty(filter.field));
        }
        //自定义IS NOT NULL
        if ("IS NOT NULL".equalsIgnoreCase(strValue)){
            return Expression.and(Expression.not(Expression.isNull(filter.field)),Expression.not(Expression.isEmpty(filter.field)));
        }
        //结果集并集
        boolean bIsMultiOr = true;
        //分隔符
        String strSplitStr = ";";
        // ";" takes priority. "a;b+c" splits on ";" and joins with OR, while "a+b" splits on "+"
        // and joins with AND. Otherwise the separator stays ";" and the join stays OR.
        if (strValue.indexOf(";") < 0){
            //不包含；且包含+，说明为多条件交集查询
            if (strValue.indexOf("+") >= 0){
                bIsMultiOr = false;
                strSplitStr = "+";
            }
        }
        ArrayList alValue = StringUtil.getString2ArrayList(strValue,strSplitStr);
        for (int iValue = 0 ;iValue < alValue.size() ; iValue++){
            // A fresh sub-filter per term copies the field and infoName; adaptValueType uses
            // infoName as a class name when converting the term.
            StrucFilter subFilter = new StrucFilter();
            subFilter.field = filter.field;
            subFilter.infoName = filter.infoName;
            Criterion subCriterion = null;
            strValue = (alValue.get(iValue) + "");
            String strFirstOneChar = "";
            //先取一位
            strFirstOneChar = strValue.length() > 0 ? strValue.substring(0, 1) : "";
            //取前两位
            String strFirstTwoChar = "";
            // Terms shorter than the slice give an empty string here, so a one-character term can
            // never match a two-character prefix.
            strFirstTwoChar = strValue.length() > 1 ? strValue.substring(0, 2) : "";
            //最尾一位
            String strLastOneChar = "";
            strLastOneChar = strValue.length() > 0 ? strValue.substring(strValue.length() - 1) : "";
            //不等于
            if (strFirstTwoChar.equals("<>") || strFirstTwoChar.equals("!=")) {
                // "<>5" and "!=5" both become not-equal to 5 after the value is converted to the
                // field's type. Two-character prefixes are tested before their one-character
                // forms, such as ">=" before ">", so ">=5" is not read as ">" with value "=5".
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue.substring(2));
                subFilter.operator = "!=";
                subCriterion = adaptComparisonType(subFilter,filterType);
            //注意：！%和!的顺序，否则永远不会进入这里
            }else if (strFirstOneChar.equals("!") && !strFirstTwoChar.equals("!%") && !strLastOneChar.equals("%")) {
                //注意：这里只针对不等于进行处理
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue.substring(1));
                subFilter.operator = "!=";
                subCriterion = adaptComparisonType(subFilter,filterType);
            } else if (strFirstTwoChar.equals(">=")){
                // For example, ">=10" on an Integer field gives ge(field, 10).
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue.substring(2));
                subFilter.operator = ">=";
                subCriterion = adaptComparisonType(subFilter,filterType);
            } else if (strFirstTwoChar.equals("<=")){
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue.substring(2));
                subFilter.operator = "<=";
                subCriterion = adaptComparisonType(subFilter,filterType);
            } else if (strFirstOneChar.equals(">")){
                // Reached only when ">=" did not match, so ">10" gives gt(field, 10).
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue.substring(1));
                subFilter.operator = ">";
                subCriterion = adaptComparisonType(subFilter,filterType);
            } else if (strFirstOneChar.equals("<")){
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue.substring(1));
                subFilter.operator = "<";
                subCriterion = adaptComparisonType(subFilter,filterType);
            // not like: "!%...%"
            } else if (strFirstTwoChar.equals("!%") && strLastOneChar.equals("%")) {
                // "!%ab%" strips both markers and uses the non-list "notandlike" branch, giving
                // NOT like '%ab%'.
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue.substring(2, strValue.length() - 1));
                subFilter.operator = "notandlike";
                subCriterion = adaptComparisonType(subFilter,filterType);
            // not like: "!...%"
            } else if (strFirstOneChar.equals("!") && strLastOneChar.equals("%")) {
                // "!ab%" gives NOT like 'ab%'; the "!%" case was already taken by the branch
                // above.
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue.substring(1, strValue.length() - 1));
                subFilter.operator = "notlikeleft";
                subCriterion = adaptComparisonType(subFilter,filterType);
            // not like: "!%..."
            } else if (strFirstTwoChar.equals("!%")) {
                // "!%ab" gives NOT like '%ab'.
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue.substring(2, strValue.length()));
                subFilter.operator = "not_like_right";
                subCriterion = adaptComparisonType(subFilter,filterType);
            // like: "%...%"
            } else if (strFirstOneChar.equals("%") && strLastOneChar.equals("%")) {
                // "%ab%" gives a case-sensitive like '%ab%'.
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue.substring(1, strValue.length() - 1));
                subFilter.operator = "like";
                subCriterion = adaptComparisonType(subFilter,filterType);
            // like: "%..."
            } else if (strFirstOneChar.equals("%")) {
                // "%ab" gives like '%ab', and "ab%" in the next branch gives like 'ab%'.
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue.substring(1));
                subFilter.operator = "like_right";
                subCriterion = adaptComparisonType(subFilter,filterType);
            // like: "...%"
            } else if (strLastOneChar.equals("%")) {
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue.substring(0,strValue.length()-1));
                subFilter.operator = "like_left";
                subCriterion = adaptComparisonType(subFilter,filterType);
            } else if (strFirstTwoChar.equals("==")) {
                // "==x" and "=x" both give plain equality; the two-character form is tested first
                // so its second "=" is not kept in the value.
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue.substring(2));
                subFilter.operator = "=";
                subCriterion = adaptComparisonType(subFilter,filterType);
            } else if (strFirstOneChar.equals("=")) {
                //注意：这里只针对等于进行处理
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue.substring(1));
                subFilter.operator = "=";
                subCriterion = adaptComparisonType(subFilter,filterType);
            } else if (strValue.indexOf(",") < 0 && strValue.indexOf("-") < 0){
                // A term with no prefix, no comma and no dash is converted to the field type
                // first, and the converted value's type then picks the operator.
                subFilter.valueOne = adaptValueType(subFilter.infoName, subFilter.field,strValue);
                // For a like-type filterType, a value that is still a String uses that like
                // operator, so "ab" becomes like '%ab%'. A value converted to a number falls back
                // to "=".
                if ("like".equalsIgnoreCase(filterType)
                        || "ilike".equalsIgnoreCase(filterType)
                        || "like_left".equalsIgnoreCase(filterType)
                        || "like_right".equalsIgnoreCase(filterType)){
                    //字符串的values成对处理时，需要考虑like
                    if (subFilter.valueOne instanceof String){
                        subFilter.operator = filterType;
                    }else{
                        subFilter.operator = "=";	
                    }
                }else{
                    subFilter.operator = "=";                        
                }
                subCriterion = adaptComparisonType(subFilter,filterType);
            } else{
                // A term with a comma or dash is passed on as raw text; between_advance converts
                // each piece itself.
                subFilter.valueOne = strValue;
                subFilter.operator = "between_advance";
                subCriterion = adaptComparisonType(subFilter,filterType);
            }
            // Null sub-criteria from terms that produced nothing are skipped. The rest are joined
            // left to right with OR, or with AND when "+" split the value.
            if (criterion == null) {
                criterion = subCriterion;
            }
            else {
				if (subCriterion != null) {
					if (bIsMultiOr) {
						criterion = Expression.or(criterion, subCriterion);
					}
					else{
						criterion = Expression.and(criterion, subCriterion);
					}
				}
            }
        }
        return criterion;
    }

    /**
     * Reads a comma list in which each piece is either a range "lo-hi" or a single value. All
     * ranges are ORed together, and the single values are gathered into one IN test that is ORed
     * with them.
     */
    private Criterion adaptBetweenComparisonType(StrucFilter filter){
        Criterion criterion = null;
        if (filter.valueOne == null || (filter.valueOne + "").equals("")) {
            return null;
        }
        String strValue = (filter.valueOne + "");
        // For example, "1-5,8,10-12" gives between 1 and 5 OR between 10 and 12 OR in (8).
        ArrayList alValue = StringUtil.getString2ArrayList(strValue,",");
        //==开始处理in==
        StrucFilter inFilter = new StrucFilter();
        inFilter.field = filter.field;
        inFilter.infoName = filter.infoName;
        inFilter.operator = "in";
        inFilter.valueOne = new ArrayList();
        for (int i = 0; alValue != null && i < alValue.size(); i++){
            String strValueOne = "";
            strValueOne = ("") + alValue.get(i);
            // Any piece that contains "-" is treated as a range.
            if (strValueOne.indexOf("-") >= 0){
                //按照between处理
                ArrayList alBetweenValue = StringUtil.getString2ArrayList(strValueOne,"-");
                StrucFilter bwtFilter = new StrucFilter();
                bwtFilter.field = filter.field;
                bwtFilter.infoName = filter.infoName;
                bwtFilter.valueOne = adaptValueType(bwtFilter.infoName, bwtFilter.field,alBetweenValue.get(0) + "");
                // The first and last pieces split on "-" become the bounds, so any middle pieces
                // are ignored; both are converted to the field type.
                bwtFilter.valueTwo = adaptValueType(bwtFilter.infoName, bwtFilter.field,alBetweenValue.get(alBetweenValue.size() - 1) + "");
                bwtFilter.operator = "between";
                Criterion subCriterion = adaptComparisonType(bwtFilter,"like");
                if (criterion == null) {
                    criterion = subCriterion;
                }
                else {
                    if (subCriterion != null) {
                        criterion = Expression.or(criterion, subCriterion);
                    }
                }
            }else{
                //剩余是in处理
                ((ArrayList)inFilter.valueOne).add(adaptValueType(inFilter.infoName, inFilter.field,strValueOne.trim()));
            }
        }
        Criterion criterionIn = null;
        // The IN test is built only when at least one single value was collected, so a list of
        // only ranges adds no empty IN.
        if (((ArrayList)inFilter.valueOne).size() > 0){
            criterionIn = adaptComparisonType(inFilter,"like");
        }
        if (criterion != null){
            if (criterionIn != null){
                // If no ranges were found, the IN test alone is the result, or null if it is also
                // absent.
                criterion = Expression.or(criterion, criterionIn);
            }
        }else{
            criterion = criterionIn;
        }
        return criterion;
    }
    
    /**
     * Converts text to the Java type of fieldName on the class named by beanName. Any failure in
     * finding the class, the type or parsing the number is printed and gives null.
     */
    private Object adaptValueType(String beanName, String fieldName, String value) {
        try {
            Class clsBean = Class.forName(beanName);
            Class clsField = null;
            //依次尝试：OGNL取值、公有字段、getter方法，确定字段类型
            try {
                // Only dotted chains of Java identifiers are evaluated as OGNL expressions. Any
                // other name throws here and goes straight to the field and getter lookups below.
                if (!isPropertyPath(fieldName)) {
                    throw new IllegalArgumentException(fieldName);
                }
                Object objBean = clsBean.newInstance();
                Object objField = Ognl.getValue(fieldName, objBean);
                // This is the runtime class of a fresh instance's current value. OGNL returns
                // boxed values, so a primitive field reports its wrapper type here, and a null
                // value throws and falls through to the lookups below.
                clsField = objField.getClass();
            }
            catch (Exception e) {
                try {
                    // The fallback sees public fields only, then a public no-argument getter named
                    // "get" plus the capitalized name. If both are missing, the outer catch
                    // returns null.
                    Field field = clsBean.getField(fieldName);
                    clsField = field.getType();
                }
                catch (Exception ee) {
                    String methodName = "get" + fieldName.substring(0, 1).toUpperCase() +
                            fieldName.substring(1);
                    Method mtd = clsBean.getMethod(methodName);
                    clsField = mtd.getReturnType();
                }
            }

            // The primitive branches are reached only through the field or getter fallbacks, since
            // the OGNL path always yields wrapper classes.
            if (clsField.equals(double.class)) {
                return new Double(value);
            }
            if (clsField.equals(int.class)) {
                return new Integer(value);
            }
            if (clsField.equals(float.class)) {
                return new Float(value);
            }
            if (clsField.equals(long.class)) {
                return new Long(value);
            }
            if (clsField.equals(short.class)) {
                return new Short(value);
            }
            if (clsField.equals(Double.class)) {
                return new Double(value);
            }
            // Wrapper types parse through Double (Long through BigDecimal, so large values stay
            // exact), so "3.7" gives 3 for Integer, Long and Short.
            // The primitive int and long branches above reject a decimal string and yield null.
            if (clsField.equals(Integer.class)) {
                return new Integer(new Double(value).intValue());
            }
            if (clsField.equals(Float.class)) {
                return new Float(value);
            }
            if (clsField.equals(Long.class)) {
                return new Long(new BigDecimal(value.trim()).longValue());
            }
            if (clsField.equals(Short.class)) {
                return new Short(new Double(value).shortValue());
            }
            if (clsField.equals(Date.class)) {
                // Date fields are not converted; the thrown exception is caught below and the
                // method returns null.
                throw new Exception("wad2.util.ReflectEx不支持");
            }
            //什么都不判断的话,传进来的就是String型,因为上面传进来时就是String型了。
            return value;
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (OgnlException e) {
            e.printStackTrace();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Every catch falls through to here, so callers get null on any failure and see only the
        // printed stack trace.
        return null;
    }

    /**
     * Accepts names such as "a" or "address.city", where each dot-separated part is a Java
     * identifier.
     */
    private static boolean isPropertyPath(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        // The -1 limit keeps empty trailing parts, so "a.", ".a" and "a..b" each contain an empty
        // part and are rejected.
        String[] parts = name.split("\\.", -1);
        for (String part : parts) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
