/*
 * Tests the static helpers of ClinkedList and the size checks of an in-memory queue. getObject and
 * getDataList accept a list or a JSON array string, decode JSON into a given class or return the
 * string when the class is null, and reject other input with a RuntimeException. splitList cuts a
 * list into chunks of a given size. The last test registers a queue with no worker and reads
 * linkedMap directly, through FieldFactory, to see what addUseCopy stored.
 */
package com.selritra.taskcdw.linked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selritra.taskcdw.TaskTestSupport;
import com.selritra.taskcdw.thread.intface.FieldFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ClinkedListTest extends FieldFactory {

    public static class Item {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class Idle extends TaskTestSupport.Recorder {
    }

    @Test
    public void getObjectAndGetDataListDecodeListsAndJson() {
        // With a null class, the first element comes back unchanged.
        assertEquals("x", ClinkedList.getObject(Arrays.asList("x"), null));
        assertEquals("k", ClinkedList.getObject(Arrays.asList("{\"name\":\"k\"}"), Item.class).getName());
        // A JSON text array of objects is parsed as well, and its first object decoded.
        assertEquals("n", ClinkedList.getObject("[{\"name\":\"n\"}]", Item.class).getName());
        // an array of JSON strings: the first one is decoded
        assertEquals("m", ClinkedList.getObject("[\"{\\\"name\\\":\\\"m\\\"}\",\"{}\"]", Item.class).getName());
        assertEquals(Arrays.asList("a", "b"), ClinkedList.getDataList("[\"a\",\"b\"]", null));
        for (Class<?> tClass : Arrays.asList(Item.class, null)) {
            try {
                // A number is neither a list nor JSON text, with or without a target class.
                ClinkedList.getDataList(42, tClass);
                fail("a number is no queue item");
            } catch (RuntimeException e) {
                assertEquals("无法解析", e.getMessage());
            }
        }
    }

    @Test
    public void splitListMakesCeilingSizedChunks() {
        List<Integer> seven = Arrays.asList(1, 2, 3, 4, 5, 6, 7);
        // Every chunk is full except the last: 7 items in chunks of 3 give 3, 3 and 1.
        assertEquals(Arrays.asList(Arrays.asList(1, 2, 3), Arrays.asList(4, 5, 6), Arrays.asList(7)),
                ClinkedList.splitList(seven, 3));
        assertEquals(Collections.emptyList(), ClinkedList.splitList(null, 3));
        assertEquals(Collections.emptyList(), ClinkedList.splitList(Collections.emptyList(), 3));
        // Null input, empty input and a size of 0 each give an empty list rather than an error.
        assertEquals(Collections.emptyList(), ClinkedList.splitList(seven, 0));
    }

    @Test
    public void peekOverSizeAndAddUseCopyOnAnInMemoryQueue() {
        TaskTestSupport.init(null, TaskTestSupport.task(Idle.class, "linked-memory", 0));
        // With one item, overSize(1) is false and overSize(2) true, so overSize holds while the
        // size is below the limit; a null limit also gives true.
        assertTrue(ClinkedList.peek("linked-memory"));
        assertTrue(ClinkedList.ts("linked-memory").overSize(1));

        Item item = new Item();
        item.setName("c");
        ClinkedList.ts("linked-memory").addUseCopy(item);
        assertFalse(ClinkedList.peek("linked-memory"));
        assertFalse(ClinkedList.ts("linked-memory").overSize(1));
        assertTrue(ClinkedList.ts("linked-memory").overSize(2));
        assertTrue(ClinkedList.ts("linked-memory").overSize(null));

        // The queue holds each added item wrapped in a list, and addUseCopy stores a copy, not the
        // caller's object.
        Item copy = (Item) ((List<?>) linkedMap.get("linked-memory").poll()).get(0);
        assertNotSame(item, copy);
        assertEquals("c", copy.getName());
    }
}
