/*
 * Unit tests for the static helpers in YmtBeanUtil, YmtListUtil, YmtObjectUtil, YmtSqlUtil and
 * YmtPlatformPropertiesUtil, run without a Spring context, with Person as the sample bean.
 * people() returns a fresh, mutable three-node tree in the order 2, 3, 1, so sorts and tree walks
 * visibly reorder it. row() builds a column map from alternating key and value arguments, the way
 * query results arrive.
 */
package com.tortanix.platform.base.utils;

import static org.junit.jupiter.api.Assertions.*;

import com.tortanix.platform.base.enums.SqlCompareType;
import com.tortanix.platform.testdata.Person;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class YmtUtilsTest {

	/** 树：1 为根，2 的父节点是 1，3 的父节点是 2 */
	private static List<Person> people() {
		// Wrapped in an ArrayList because tests add to the list and sort it in place, which a bare
		// Arrays.asList would not allow for add.
		return new ArrayList<>(Arrays.asList(new Person("2", "乙", "1", 60.5), new Person("3", "丙", "2", 100.0),
				new Person("1", "甲", "", 9.0)));
	}

	private static List<String> ids(List<Person> people) {
		return people.stream().map(Person::getId).collect(Collectors.toList());
	}

	/**
	 * Arguments must come in key, value pairs with String keys; an odd count throws
	 * ArrayIndexOutOfBoundsException on keyValues[i + 1].
	 */
	private static Map<String, Object> row(Object... keyValues) {
		Map<String, Object> row = new HashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			row.put((String) keyValues[i], keyValues[i + 1]);
		}
		return row;
	}

	/**
	 * copyListProperties fills the target list with new objects. The map converters turn
	 * snake_case keys into bean properties and convert values to the field type: int 1 becomes
	 * Double 1.0, and "7.5" becomes 7.5.
	 */
	@Test
	void convertsBeansListsOfBeansMapsAndJson() throws Exception {
		Person source = new Person("1", "甲", "0", 9.0);
		Person target = new Person();
		YmtBeanUtil.copyProperties(source, target);
		assertEquals("甲", target.getName());
		List<Person> copies = new ArrayList<>();
		YmtBeanUtil.copyListProperties(Arrays.asList(source), copies);
		assertNotSame(source, copies.get(0));
		assertEquals("甲", copies.get(0).getName());

		Person fromListMap = YmtBeanUtil.ListMap2JavaBean(Arrays.asList(row("parent_id", "0", "score", 1)), Person.class).get(0);
		assertEquals("0", fromListMap.getParentId());
		assertEquals(1.0, fromListMap.getScore());
		assertEquals("乙", YmtBeanUtil.JsonToHashMapBean("{\"a\":{\"name\":\"乙\"}}", Person.class).get("a").getName());
		Map<String, String> map = new HashMap<>();
		map.put("name", "丙");
		map.put("score", "7.5");
		assertEquals("丙", YmtBeanUtil.mapToObject(map, Person.class).getName());
		assertEquals(7.5, YmtBeanUtil.mapToObject(map, Person.class).getScore());

		// The "no_column" key matches no property and is skipped without an error, while "2.5" is
		// still converted to a Double.
		Person fromKeys = YmtBeanUtil.mapKeyToBeanList(Arrays.asList(row("parent_id", "0", "enabled", true, "score", "2.5", "no_column", "x")), Person.class).get(0);
		assertEquals("0", fromKeys.getParentId());
		assertEquals(true, fromKeys.getEnabled());
		assertEquals(2.5, fromKeys.getScore());
	}

	@Test
	void convertsAndPagesLists() {
		List<Person> people = people();
		assertEquals(Arrays.asList("a", "b"), YmtListUtil.stringToList("a,b", ","));
		// An empty string gives an empty list, not a list holding one empty element.
		assertTrue(YmtListUtil.stringToList("", ",").isEmpty());
		assertEquals("2;3;1", YmtListUtil.listToString(people, "id", ";"));
		assertEquals(Arrays.asList("a-1", "b-1"), YmtListUtil.connectTwoList(Arrays.asList("a", "b"), Arrays.asList("1"), "-"));
		assertEquals(2, YmtListUtil.removeDuplicate(new ArrayList<>(Arrays.asList("a", "a", "b"))).size());
		// Pages are keyed from 1 in list order: ids 2 and 3 on page 1, and id 1 on page 2.
		Map<Integer, List<Person>> pages = YmtListUtil.listPage(people, 2);
		assertEquals(Arrays.asList("2", "3"), ids(pages.get(1)));
		assertEquals(Arrays.asList("1"), ids(pages.get(2)));
		people.add(new Person("4", "丁", "1", 0.0));
		// The parentIds are 1, 2, "", 1. The later duplicate (person 4) replaces person 2 but
		// keeps the slot of the first occurrence, giving 4, 3, 1.
		assertEquals(Arrays.asList("4", "3", "1"), ids(YmtListUtil.clearRepeatList(people, "parentId")));
		// Distinct parentIds in first-seen order; person 4's "1" is dropped as a repeat.
		assertEquals(Arrays.asList("1", "2", ""), YmtListUtil.ListPropertyToListStr(people, "parentId"));
		// Iterable is reached only through ArrayList's supertypes, so the check looks beyond
		// directly declared interfaces.
		assertTrue(YmtListUtil.isImplementsOf(ArrayList.class, Iterable.class));
		assertFalse(YmtListUtil.isImplementsOf(String.class, List.class));
	}

	@Test
	void sortsAndRanksLists() throws Exception {
		List<Person> people = people();
		// Descending by name orders 甲, 乙, 丙, which are ids 1, 2, 3.
		YmtListUtil.sortList(people, "name", "desc");
		assertEquals(Arrays.asList("1", "2", "3"), ids(people));
		YmtListUtil.sortDoubleList(people, "score", "desc");
		assertEquals(Arrays.asList("3", "2", "1"), ids(people));
		YmtListUtil.sortDoubleList(people, "score", "asc");
		assertEquals(Arrays.asList("1", "2", "3"), ids(people));
		// Ranks 1..n are assigned in the list's current order, here after the ascending score
		// sort.
		YmtListUtil.listRanking(people);
		assertEquals(Arrays.asList(1, 2, 3), people.stream().map(Person::getRanking).collect(Collectors.toList()));
		for (Person person : people) {
			// Each birthday grows with the id, so descending date order is 3, 2, 1.
			person.setBirthday(new Date(Long.parseLong(person.getId()) * YmtLongUtil.HOUER_24));
		}
		YmtListUtil.sortDate(people, "birthday", YmtListUtil.DESC);
		assertEquals(Arrays.asList("3", "2", "1"), ids(people));
	}

	/**
	 * findAllFather walks parentId upward from the start node and includes it: 3 → 2 → 1, stopping
	 * at 1 because parentId "" is not a key. A node whose parent is missing from the map yields
	 * only itself. findAllChild also includes its start node. A duplicate id makes
	 * listBeanToKeyMap throw instead of overwriting.
	 */
	@Test
	void findsTreeNodesAndIndexesByKey() {
		List<Person> people = people();
		Map<String, Person> byId = YmtListUtil.listBeanToKeyMap(people, "id");
		List<Person> fathers = new ArrayList<>();
		YmtListUtil.findAllFather(byId.get("3"), byId, fathers, "parentId");
		assertEquals(Arrays.asList("3", "2", "1"), ids(fathers));
		fathers.clear();
		YmtListUtil.findAllFather(new Person("5", "戊", "9", 0.0), byId, fathers, "parentId");
		assertEquals(Arrays.asList("5"), ids(fathers));
		List<Person> children = new ArrayList<>();
		YmtListUtil.findAllChild(byId.get("1"), people, children, "parentId");
		assertEquals(Arrays.asList("1", "2", "3"), ids(children));
		people.add(new Person("3", "重复", "", 0.0));
		assertThrows(IllegalArgumentException.class, () -> YmtListUtil.listBeanToKeyMap(people, "id"));
	}

	/**
	 * Strings are converted to the property's type. "3.7" into an Integer property gives 3, and
	 * "0" into a Boolean gives false. The same calls work on a JDK Calendar's int and boolean
	 * setters. Getters follow dotted paths such as "partner.name". A value with no id gives "".
	 * The URI builder skips the null parentId, leaving "id=1&name=甲".
	 */
	@Test
	void setsAndGetsPropertiesWithConversion() {
		Person person = new Person("1", "甲", null, null);
		person.setPartner(new Person("2", "乙", null, null));
		YmtObjectUtil.setPropertyValue(person, "score", "88.5");
		YmtObjectUtil.setPropertyValue(person, "ranking", "3.7");
		YmtObjectUtil.setPropertyValue(person, "enabled", true);
		assertEquals(88.5, person.getScore());
		assertEquals(3, person.getRanking());
		assertEquals(true, person.getEnabled());
		YmtObjectUtil.setPropertyValue(person, "enabled", "0");
		assertEquals(false, person.getEnabled());
		YmtObjectUtil.setPropertyValue(person, "updated", new Timestamp(1000));
		assertEquals(new Timestamp(1000), person.getUpdated());
		Calendar calendar = Calendar.getInstance();
		YmtObjectUtil.setPropertyValue(calendar, "firstDayOfWeek", "3");
		YmtObjectUtil.setPropertyValue(calendar, "lenient", "0");
		assertEquals(3, calendar.getFirstDayOfWeek());
		assertFalse(calendar.isLenient());
		assertEquals("乙", YmtObjectUtil.getPropertyValueByGet(person, "partner.name"));
		assertEquals("1", YmtObjectUtil.getEntityId(person));
		assertEquals("", YmtObjectUtil.getEntityId("文本"));
		assertEquals("id=1&name=甲", YmtObjectUtil.getAttributeEqualURI(new String[] { "id", "parentId", "name" }, person));
	}

	@Test
	void buildsSqlTextAndComparesAsTheSqlWould() {
		// The input is split on commas and each item is quoted, with embedded single quotes
		// doubled: b'c becomes 'b''c'.
		assertEquals("'a','b''c'", YmtSqlUtil.getInCondition("a,b'c"));
		assertEquals("'2','3','1'", YmtSqlUtil.getListToInSql(people(), "id"));
		// RIGHT_LIKE tests a prefix match and LEFT_LIKE a suffix match, both against the second
		// argument. "bc" fails LEFT_LIKE because it is shorter than "abc".
		assertTrue(YmtSqlUtil.compare(SqlCompareType.RIGHT_LIKE, "abcx", "abc"));
		assertFalse(YmtSqlUtil.compare(SqlCompareType.RIGHT_LIKE, "xabc", "abc"));
		assertTrue(YmtSqlUtil.compare(SqlCompareType.LEFT_LIKE, "xabc", "abc"));
		assertFalse(YmtSqlUtil.compare(SqlCompareType.LEFT_LIKE, "abcx", "abc"));
		assertFalse(YmtSqlUtil.compare(SqlCompareType.LEFT_LIKE, "bc", "abc"));
		assertTrue(YmtSqlUtil.compare(SqlCompareType.EQUAL, "abc", "abc"));
		assertFalse(YmtSqlUtil.compare(SqlCompareType.NOT_EQUAL, "abc", "abc"));
		assertTrue(YmtSqlUtil.compare(SqlCompareType.NOT_EQUAL, "abc", "abd"));
		assertFalse(YmtSqlUtil.compare(SqlCompareType.IN, "abc", "abc"));
	}

	@Test
	void readsPlatformProperties() {
		// indexShowSql is the text "true" in the platform properties, and propertyBoolean reads it
		// as true.
		assertTrue(YmtPlatformPropertiesUtil.propertyBoolean("indexShowSql"));
		assertEquals("true", YmtPlatformPropertiesUtil.propertyValue("indexShowSql"));
		assertEquals("upload/file", YmtPlatformPropertiesUtil.getFilePath());
		assertEquals("upload/image", YmtPlatformPropertiesUtil.getImageLocalPath());
		assertEquals("/upload/image", YmtPlatformPropertiesUtil.getImageWebPath());
	}
}
