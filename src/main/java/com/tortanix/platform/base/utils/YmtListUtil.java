/*
 * Static helpers for lists: splitting and joining strings, sorting beans by one property,
 * numbering ranks, cutting a list into pages, removing duplicates, and walking parent and child
 * links between beans. Property values are read either through getters
 * (YmtObjectUtil.getPropertyValueByGet) or through BaseBO attribute access. listRanking expects a
 * list that has already been sorted, for example by sortDoubleByDesc. sortDoubleList passes the
 * work to sortDoubleByAsc or sortDoubleByDesc. The only shared state is the logger.
 */
package com.tortanix.platform.base.utils;

import com.google.common.base.Function;
import com.google.common.collect.Maps;
import com.tortanix.platform.base.bo.BaseBO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.CollectionUtils;

/******************************************集合处理  list-util**********************************************/
public class YmtListUtil {
	
	
	/**
	 * The tree walks log failures here and return what they have collected so far, rather than
	 * throwing.
	 */
	private static final Log logger = LogFactory.getLog(YmtListUtil.class);
	
	/**
     * DESC
     */
	public static final  String DESC="desc";

    /**
     * ASC
     */
	public static final  String ASC="asc";
	
	
	/**
	 * 
	* 
	* 方法用途和描述:字符串转换成 list集合
	* 实现步骤:
	* @param str 字符串
	* @param regex String 正则表达式
	* @return List<String>
	 */
	public static List<String> stringToList(String str,String regex){
		if ( YmtStringUtil.isEmpty(str) ){
			return new ArrayList<String>();
		}
		// The separator is a regular expression, so "." or "|" must be escaped. String.split drops
		// trailing empty strings, so "a,b,," with "," gives [a, b].
		String[] strArry = str.split(regex) ;
		// Arrays.asList gives a fixed-size list backed by the array: add and remove throw
		// UnsupportedOperationException, which the ArrayList returned for empty input does not.
		return Arrays.asList(strArry) ;
	}
	
	/**
	 * 
	* 
	* 方法用途和描述: list 转换为 string字符串
	* 实现步骤:特别注意 propretyName 在 obj类中必须存在， get方法必须有，用来取得这个属性的值
	* @param list list集合
	* @param propretyName 必须调用的属性名称
	* @param regex String 正则表达式
	* @return String
	 */
	public static String listToString(List<?> list,String propretyName,String regex){
		String str = "" ;
		// Each element's property is read through its getter, passed through clearNull and folded
		// into the running string with the separator. An empty list yields "".
		for (Object obj : list) {
			str = YmtStringUtil.connectStringReg(str, 
					YmtStringUtil.clearNull(YmtObjectUtil.getPropertyValueByGet(obj, propretyName)), regex);
		}
		return str ;
	}
	
	/**
	 * 通过制定属性值-倒序-double类型-list排序
	 * @param list 要排序的list
	 * @param field 属性
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void sortDoubleByDesc(List list,final String field) {
		if (list == null || list.size()==0) {
			return;
		}
		// Only the first element is checked for the attribute. If that element lacks it, the list
		// is left unsorted.
		if(list!=null&&list.get(0)!=null){
			BaseBO bo = (BaseBO)list.get(0);
			if(!bo.existAttributeName(field)){
				return;
			}
		}
		
		Collections.sort(list, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				if (arg0==null || arg1==null) {
					// 空元素排在最后
					return arg0==arg1 ? 0 : (arg0==null ? 1 : -1);
				}
				BaseBO bvo1 = (BaseBO) arg0;
				BaseBO bvo2 = (BaseBO) arg1;
				if(bvo1!=null&&bvo2!=null){
					// A missing attribute value is treated as "0", so an element without a value
					// ranks equal to one holding 0.
					String v1Value = bvo1.getAttributeValue(field)==null?"0":bvo1.getAttributeValue(field).toString();
					String v2Value = bvo2.getAttributeValue(field)==null?"0":bvo2.getAttributeValue(field).toString();
					// 如果现在的对象是数值，则运行执行比较
					Boolean v1Boolen = YmtNumberUtil.isNumeric(v1Value);
					Boolean v2Boolen = YmtNumberUtil.isNumeric(v2Value);
					// If either value is not numeric, the pair compares as equal, and the stable
					// Collections.sort keeps their current order.
					if (v1Boolen&&v2Boolen) {
						// Descending order: comparing 5.0 with 3.0 returns -1, so 5.0 comes first.
						if (Double.valueOf(v1Value).compareTo(Double.valueOf(v2Value)) > 0) {
							return -1;
						} else if (Double.valueOf(v1Value).compareTo(Double.valueOf(v2Value)) < 0) {
							return 1;
						}
					}
				}
				return 0;
			}
		});

	}
	/**
	 * 通过制定属性值-正序-double类型-list排序
	 * @param list 要排序的list
	 * @param field 属性
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void sortDoubleByAsc(List list,final String field) {
		if (list == null || list.size()==0) {
			return;
		}
		// As in the descending sort, only the first element decides whether sorting happens at
		// all.
		if(list.get(0)!=null){
			BaseBO bo = (BaseBO)list.get(0);
			if(!bo.existAttributeName(field)){
				return;
			}
		}
		
		Collections.sort(list, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				if (arg0==null || arg1==null) {
					return 0;
				}
				BaseBO bvo1 = (BaseBO) arg0;
				BaseBO bvo2 = (BaseBO) arg1;
				String v1Value = bvo1.getAttributeValue(field)==null?"0":bvo1.getAttributeValue(field).toString();
				String v2Value = bvo2.getAttributeValue(field)==null?"0":bvo2.getAttributeValue(field).toString();

				// 如果现在的对象是数值，则运行执行比较
				Boolean v1Boolen = YmtNumberUtil.isNumeric(v1Value);
				Boolean v2Boolen = YmtNumberUtil.isNumeric(v2Value);
				if (v1Boolen&&v2Boolen) {
					// Ascending order: comparing 3.0 with 5.0 returns -1, so 3.0 comes first.
					if (Double.valueOf(v1Value).compareTo(Double.valueOf(v2Value)) > 0) {
						return 1;
					} else if (Double.valueOf(v1Value).compareTo(Double.valueOf(v2Value)) < 0) {
						return -1;
					}
				}
				
				return 0;
			}
		});

	}

	/**
	 * 汇总list 排名（这里接收的list 需要是已经经过了奖金方法进行排序）
     * @param list
	 * @return
	 */
	@SuppressWarnings({ "rawtypes"})
	public static List listRanking(List list){
		// Ranks start at 1 and follow the current list order. Every element must be a non-null
		// BaseBO, otherwise the cast or the call fails.
		Integer i = 1;
		for(Object object : list){
			BaseBO bvo1 = (BaseBO) object;
			// The "ranking" attribute is written on each element in place, and the same list is
			// returned.
			bvo1.setAttributeValue("ranking", i);
			i++;
		}
		return list ;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> List<T> sortList(List<T> list,final String sortField,final String sortType){
		// A null or empty list returns null, not an empty list.
		if(isEmpty(list)){
			return null ;
		}
		Collections.sort(list, new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				int ret = 0;
				try {
					if (a==null || b==null) {
						return ret ;
					}
					Object aValue = YmtObjectUtil.getPropertyValueByGet(a, sortField) ;
					Object bValue = YmtObjectUtil.getPropertyValueByGet(b, sortField) ;
					// If either getter value is null, the pair is treated as equal.
					if (aValue==null || bValue ==null) {
						return ret ;
					}
					
					//分割的基本类型
					Class<?> type = aValue.getClass() ;
					if (type==int.class){
						ret = ((Integer) aValue).compareTo((Integer)aValue);
					} else if (type==double.class){
						ret = ((Double) aValue).compareTo((Double)bValue) ;
					} else if (type==long.class){
						ret = ((Long) aValue).compareTo((Long)bValue) ;
					} else if (type==float.class){
						ret = ((Float) aValue).compareTo((Float)bValue) ;
					} else if (type==Date.class){
						ret = ((Date) aValue).compareTo((Date)bValue);
					} else if (YmtListUtil.isImplementsOf(type, Comparable.class)){//实现了comparable的实现类可以进行排序
						ret = ((Comparable) aValue).compareTo( (Comparable)bValue);
					}else{//#其他的类。暂时使用字符串比较
						ret = String.valueOf(aValue).compareTo(String.valueOf(bValue));
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				// "desc" is matched in any letter case and reverses the result. Null or any other
				// value sorts ascending.
				if (sortType!=null&&sortType.toLowerCase().equals("desc")){
					return -ret;
				}else{
					return ret ;
				}
			}
		});
		return list ;
	}
	/**
	 * 
	 * 方法用途和描述:list 排序
	 * 实现步骤:
	 * @param list 排序的集合
	 * @param <T> T 对象
	 * @param sortField 排序的对象字段
	 * @param sortType asc正序 desc 倒序
	 */
	public static <T> void sortDoubleList(List<T> list,String sortField,String sortType){
		// Only the exact lowercase "asc" or "desc" sorts the list. Any other value, or a null
		// field, leaves the list untouched.
		if(sortField != null){
			if("asc".equals(sortType)){
				sortDoubleByAsc(list,sortField);
			}else if("desc".equals(sortType)){
				sortDoubleByDesc(list,sortField);
			}
		}
	}
	
	/**
	 * 将list集合分组
	 * @param list 数据集合
	 * @param pagesize 如1000 开始1页，每页1000条，每1000分一组
	 * @return
	 */
	public static <T>  HashMap<Integer,List<T>> listPage(List<T> list,int pagesize){
		HashMap<Integer,List<T>> pageHashMap = new HashMap<Integer,List<T>>();
		List<T> subList = null;
    	int totalcount = list.size();  
    	int pagecount = 0;    
    	// The page count is totalcount divided by pagesize, rounded up: 2500 items with pagesize
    	// 1000 give m=500 and pagecount=3. A pagesize of 0 throws ArithmeticException, and an
    	// empty list yields an empty map.
    	int m=totalcount%pagesize;
    	if(m>0){    
    		pagecount=totalcount/pagesize+1;
    		}else{    
    			pagecount=totalcount/pagesize;    
    		}
    	
    	
    	// Keys start at 1. With 2500 items, pages 1 and 2 cover [0,1000) and [1000,2000), and page
    	// 3 covers [2000,2500).
    	for(int i=1;i<=pagecount;i++){
    		if(m==0){    
    			subList = list.subList((i - 1) * pagesize, pagesize * (i));
    		}else{    
    			if(i==pagecount){    
    				subList = list.subList((i - 1) * pagesize, totalcount);  
    			}else{    
    				subList = list.subList((i - 1) * pagesize, pagesize * (i ));  
    			}    
    		}
    		
    		// Each value is a subList view backed by the input list, so structurally changing that
    		// list later invalidates the pages.
    		pageHashMap.put(i, subList);
    	}
		return pageHashMap;
	}
     
    /**
     * 
     * 方法用途和描述:list集合去重
     * 实现步骤:
     * @param billCodeList list 集合
     * @param <T> T 类型（list中 ...）
     * @return List
     */
    public static  <T> List removeDuplicate(List<T> billCodeList)   
    {   
	      // HashSet removes duplicates by equals and hashCode but does not keep the original
	      // order. The input list is cleared and refilled in place, so it must be mutable.
	      HashSet h = new HashSet(billCodeList);   
	      billCodeList.clear();   
	      billCodeList.addAll(h);   
	      return billCodeList;   
    }   

	/**
	 * 两个集合第一个链接成第二个
	 * @param list1
	 * @param list2
	 * @param regex
	 * @return
	 */
	public static List<String> connectTwoList(List<String> list1,List<String> list2,String regex){
		List<String> list = new ArrayList<String>() ;
		// When list1 is empty, list2 itself is returned, not a copy. Otherwise the result is every
		// pairing: ["a","b"] and ["1","2"] with "-" give a-1, a-2, b-1, b-2. An empty list2 gives
		// an empty result.
		if ( list1.size() == 0){
			return list2 ;
		}
		for (String list1Str : list1) {
			for (String list2Str : list2) {
				list.add(list1Str + regex + list2Str) ;
			}
		}
		return list ;
	}

	/**
	 * @param list 必须有数据
	 * @param field 属性
	 * @param sortType ASC 升序 desc 倒序
	 * @throws Exception 
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void sortDate(List list,final String field,final String sortType) throws Exception {
		if (list == null || list.size()==0) {
			return;
		}
		// Only the first element is checked for the property. If it lacks it, nothing is sorted.
		if(!YmtObjectUtil.isHasProprety(list.get(0), field)){
			return;
		}
		
		Collections.sort(list, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				if (arg0==null || arg1==null) {
					// 空元素排在最后
					return arg0==arg1 ? 0 : (arg0==null ? 1 : -1);
				}
				Object objValue1 = YmtObjectUtil.getPropertyValueByGet(arg0, field) ;
				Object objValue2 = YmtObjectUtil.getPropertyValueByGet(arg1, field) ;
				Boolean v1Boolen = YmtDateUtil.isCorrectDate(objValue1);
				Boolean v2Boolen = YmtDateUtil.isCorrectDate(objValue2);
				// Both values must pass isCorrectDate and also be Date instances. Otherwise the
				// pair is treated as equal.
				if (v1Boolen&&v2Boolen) {
					Date v1Value = null;
					Date v2Value = null;
					if(objValue1 instanceof Date){
						v1Value = (Date)objValue1;
					}
					if(objValue2 instanceof Date){
						v2Value = (Date)objValue2;
					}
					
					if(v1Value==null || v2Value==null){
						return 0;
					}

					// sortType is compared case-sensitively with DESC and ASC. Any other value
					// makes every pair equal, so the order does not change.
					if(DESC.equals(sortType)){
						
					
					if (v1Value.compareTo(v2Value) > 0) {
						return -1;
					} else if (v1Value.compareTo(v2Value) < 0) {
						return 1;
					}
					}else if(ASC.equals(sortType)){
						if (v1Value.compareTo(v2Value) > 0) {
							return 1;
						} else if (v1Value.compareTo(v2Value) < 0) {
							return -1;
						}
					}
				}
				
				return 0;
			}
		});

	}	
	
	/**
     * 判断clazz是否实现了某接口 
     * @param clazz
     * @param szInterface
     * @return
     */
	public static boolean isImplementsOf(Class<?> clazz, Class<?> szInterface)   
    {   
        boolean flag = false;   
        // Each directly declared interface is checked, recursing into the interfaces it extends.
        // After that the superclass chain is searched.
        Class<?>[] face = clazz.getInterfaces();   
        //父/子类，是接口或者父/子类实现了接口
        for(Class<?> c : face )   
        {   
            if( c == szInterface )   
                flag = true;   
            else   
                flag = YmtListUtil.isImplementsOf(c, szInterface);   
            if( flag )
                break;
        }   
   
        //只有实现了接口的子类，而父类没有实现接口（父类不可以转为此接口的实现）
        if( !flag && null != clazz.getSuperclass())   
            return YmtListUtil.isImplementsOf(clazz.getSuperclass(), szInterface);   
   
        // A class or interface passed as its own szInterface gives false unless it reaches itself
        // through its super types, e.g. isImplementsOf(Comparable.class, Comparable.class) is
        // false.
        return flag;   
    } 
	
	/**
	 * 通过当前节点查找父节点
	 * @param <T>
	 * @param child 当前节点
	 * @param allMap 所有的节点
	 * @param returnList 返回所有父节点Id  允许重复
	 * @param fatherField 当前节点的父节点属性名
	 */
	public static <T> void findAllFather(T child,Map<String,T> allMap,List<T> returnList,String fatherField){
		// The node is added before its parent is looked up, so returnList runs from the starting
		// node up to the root. Parent ids must not form a cycle, because the recursion keeps no
		// visited set.
		returnList.add(child);
		try {
			String fatherId= YmtStringUtil.clearNull(YmtObjectUtil.getPropertyValueByGet(child, fatherField));
			// A parent id missing from allMap ends the walk at this node.
			if(!YmtStringUtil.isEmpty(fatherId) && allMap.get(fatherId) != null){
				T father = allMap.get(fatherId);
				findAllFather(father,allMap,returnList,fatherField);
			}
		}catch (Exception e) {
			// An exception while reading a property is logged and stops the walk, and returnList
			// keeps the nodes gathered so far.
			logger.error(e.getMessage());
		}	
	}
	
	/**
	 * 通过当前节点查找所有子点
	 * @param <T>
	 * @param father 当前节点
	 * @param dataList 所有的节点
	 * @param  returnList 返回所有孩子点Id 不允许重复
	 * @param fatherField 当前节点的父节点属性名
	 */
	public static <T> void findAllChild(T father,List<T> dataList,List<T> returnList,String fatherField){
		returnList.add(father);
		try {
			// The node's own key is always read from the property named "id", which child nodes
			// refer to through fatherField.
			String id=YmtStringUtil.clearNull(YmtObjectUtil.getPropertyValueByGet(father, "id"));
			if(!YmtStringUtil.isEmpty(id)){
				// Every node that is found scans the whole dataList again, collecting descendants
				// depth-first in dataList order.
				for(T child : dataList){
					String fatherId= YmtStringUtil.clearNull(YmtObjectUtil.getPropertyValueByGet(child, fatherField));
					if(id.equals(fatherId)){
						findAllChild(child,dataList,returnList,fatherField);
					}
				}
			}
		}catch (Exception e) {
			logger.error(e.getMessage());
			e.printStackTrace();
		}	
	}
	
	/**
	 * 依据list对象某条属性值 将list对象以属性值为key存放进不会重复的map,如果属性值能保证唯一性
	 * @param list 需要转换的集合
	 * @param propertyName 依据的属性
	 */
	public static <T> Map<String,T> listBeanToKeyMap(List<T> list ,final String  propertyName){
		if(isEmpty(list)){
			return new HashMap<String,T>() ;
		}
		// Maps.uniqueIndex throws IllegalArgumentException on a duplicate key. A null property
		// value becomes the key "null", so two elements with null values also collide.
		Map<String, T> beanToKeyMap = Maps.uniqueIndex(list, new Function<T, String>(){
			public String apply(T from) {
				Object key =YmtObjectUtil.getPropertyValueByGet(from, propertyName);
				if(key!=null)
					return key.toString();
				return "null";
			}
	    });
		// The index is copied into a HashMap so callers receive a mutable map.
		HashMap<String,T> map = new HashMap<String,T>(beanToKeyMap);
		return map;
	}
	
	/**
	 * 依据list对象某条属性值进行去重
	 * @param list 需要去掉重复的集合
	 * @param propertyName 依据的属性
	 */
	public static <T> List<T> clearRepeatList(List<T> list,String propertyName){
		if(isEmpty(list) || YmtStringUtil.isEmpty(propertyName)){
			return null ;
		}
		// LinkedHashMap keeps the position where a key first appears, but put replaces the value,
		// so the last element with each key wins. For example, [A(k=1), B(k=2), C(k=1)] becomes
		// [C, B].
		LinkedHashMap<String, T> clearMap = new LinkedHashMap<String, T>() ;
		try {
			for (T t : list) {
				String key = YmtStringUtil.clearNull(YmtObjectUtil.getPropertyValueByGet(t, propertyName)) ;
				clearMap.put(key, t) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return new ArrayList<T>(clearMap.values()) ;
	}
	
	/**
	 * 依据list对象某条属性值进行去重并且转换为List<String>
	 * @param list 需要去掉重复的集合
	 * @param propertyName 依据的属性
	 */
	public static <T> List<String> ListPropertyToListStr(List<T> list,String propertyName){
		if(isEmpty(list) || YmtStringUtil.isEmpty(propertyName)){
			return null ;
		}
		LinkedHashMap<String, T> clearMap = new LinkedHashMap<String, T>() ;
		try {
			for (T t : list) {
				String key = YmtStringUtil.clearNull(YmtObjectUtil.getPropertyValueByGet(t, propertyName)) ;
				clearMap.put(key, t) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The result holds the distinct property values as strings, in first-seen order.
		return new ArrayList<String>(clearMap.keySet()) ;
	}
	
	/**
	 * 判断一个集合是否为空
	 * @param collection
	 * @return
	 */
	public static Boolean isEmpty(Collection collection){
		// Spring's CollectionUtils treats both null and an empty collection as empty.
		return CollectionUtils.isEmpty(collection) ;
	}
	
	/**
	 * 判断集合是否不为空
	 * @param collection
	 * @return
	 */
	public static Boolean isNotEmpty(Collection collection){
		return ! isEmpty(collection) ;
	}
	
	
	



}
/******************************************集合处理  list-util end**********************************************/
