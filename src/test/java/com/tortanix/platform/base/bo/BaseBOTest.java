/*
 * Tests BaseBO attribute access through the Person test entity. Declared properties go through
 * accessors with type conversion, unknown names fall into the extension map, and clone and
 * serialization keep this working.
 */
package com.tortanix.platform.base.bo;

import static org.junit.jupiter.api.Assertions.*;

import com.tortanix.platform.testdata.Person;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BaseBOTest {

	@Test
	void attributesGoThroughAccessorsElseTheExtensionMap() throws Exception {
		Person person = new Person();
		person.setName("甲");
		assertEquals("甲", person.getAttributeValue("name"));
		// The string 12.5 is converted to the Double property, so the extension map stays empty.
		person.setAttributeValue("score", "12.5");
		assertEquals(12.5, person.getScore());
		assertTrue(person.getExtendFieldValueMap().isEmpty());

		person.setAttributeValue("color", "红");
		assertEquals("红", person.getExtendFieldValueMap().get("color"));
		assertEquals("红", person.getAttributeValue("color"));
		assertNull(person.getAttributeValue("nothing"));
		// Attribute names combine the declared properties with the extension keys.
		assertTrue(Arrays.asList(person.getAttributeNames()).containsAll(Arrays.asList("name", "score", "color")));
		assertTrue(person.existAttributeName("color"));
		assertFalse(person.existAttributeName("nothing"));
		assertEquals(Double.class, person.getAttributeType("score"));

		Person copy = (Person) person.clone();
		assertNotSame(person, copy);
		assertEquals("甲", copy.getName());
		// clone is shallow: the copy shares the same extension map.
		assertSame(person.getExtendFieldValueMap(), copy.getExtendFieldValueMap());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(person);
		Person read = (Person) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("甲", read.getName());
		// After deserialization, the copy still accepts and lists a new extension attribute.
		read.setAttributeValue("size", "大");
		assertEquals("大", read.getAttributeValue("size"));
		assertTrue(Arrays.asList(read.getAttributeNames()).contains("size"));
	}
}
