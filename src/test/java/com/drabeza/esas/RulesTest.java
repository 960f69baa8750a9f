/*
 * Tests SeatingArranger and PageMaker directly, with no activity involved. The arranger's HTML
 * must seat each student once, leave out excluded numbers, and give each room its own id ranges in
 * the Main Block Info table. Students are counted by their <td> cells.
 */
package com.drabeza.esas;

import com.drabeza.esas.entity.Batch;
import com.drabeza.esas.entity.Room;
import com.drabeza.esas.entity.arranger.PageMaker;
import com.drabeza.esas.entity.arranger.SeatingArranger;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The seating and page rules behind the screens, tested apart from them.
 */
public class RulesTest {

    /**
     * Splitting with limit -1 keeps trailing empty parts, so parts minus one is the number of
     * cells holding exactly this id, which is 0 when it is absent.
     */
    private static int seats(String html, String id) {
        return html.split("<td>" + id + "</td>", -1).length - 1;
    }

    @Test
    public void arrangerSeatsEveryStudentOnceAcrossBatchesOfOtherSizes() {
        // A gives A1, A3 to A5 and X1, which is 5, B gives 2 and C gives 5: 12 students of unequal
        // batch sizes for two rooms of 8 seats.
        Batch a = new Batch("A", "A", 1, 5, new int[]{2}, new String[]{"X1"});
        Batch b = new Batch("B", "B", 1, 2, new int[0], new String[0]);
        Batch c = new Batch("C", "C", 1, 5, new int[0], new String[0]);
        List<Room> rooms = new ArrayList<>(Arrays.asList(new Room("R1", 2, 2, 2), new Room("R2", 2, 2, 2)));
        rooms.get(1).setId(rooms.get(0).getId() + 1);
        String html = new SeatingArranger("Final", "20/12/2026 09:30",
                Arrays.asList(a, b, c), rooms).arrange();

        for (String id : new String[]{"A1", "A3", "A4", "A5", "X1", "B1", "B2", "C1", "C2", "C3", "C4", "C5"}) {
            assertEquals(id, 1, seats(html, id));
        }
        assertEquals(0, seats(html, "A2"));
    }

    /**
     * Builds rooms of one row, one column and two seats with the given ids, checks that
     * Integer.MAX_VALUE never appears, and returns the text from Main Block Info onward.
     */
    private static String mainBlock(List<Batch> batches, long... roomIds) {
        List<Room> rooms = new ArrayList<>();
        for (long id : roomIds) {
            rooms.add(new Room("R" + id, 1, 1, 2));
            rooms.get(rooms.size() - 1).setId(id);
        }
        String html = new SeatingArranger("Final", "20/12/2026 09:30", batches, rooms).arrange();
        assertFalse(html, html.contains(String.valueOf(Integer.MAX_VALUE)));
        return html.substring(html.indexOf("Main Block Info"));
    }

    @Test
    public void mainBlockGivesEachRoomItsOwnBatchRanges() {
        // Room ids 1 and 12 share a leading digit. The rooms are shuffled, so ten runs meet both
        // orders.
        for (int run = 0; run < 10; run++) {
            // Four ids fill two 2-seat rooms, so each room gets its own range of two.
            String block = mainBlock(Arrays.asList(new Batch("A", "A", 1, 4, new int[0], new String[0])), 1, 12);
            assertTrue(block, block.contains("<td>A (1 - 2)</td>") && block.contains("<td>A (3 - 4)</td>"));
        }
        // Header CS is the start of header CSE, and the second room holds only CSE ids.
        String block = mainBlock(Arrays.asList(new Batch("CS", "CS", 1, 1, new int[0], new String[0]),
                new Batch("CSE", "CSE", 1, 3, new int[0], new String[0])), 1, 2);
        assertTrue(block, block.contains("<td>CS (1)</td><td>CSE (1)</td>"));
        assertTrue(block, block.contains("<td> </td><td>CSE (2 - 3)</td>"));
    }

    @Test
    public void roomTableTakesABatchTextOfTheSeparatorAlone() {
        // A batch text made only of separators must still produce the table with its total line.
        String table = new PageMaker().getInsideClassArrangements("R1", 1, 2, ", ; ",
                "Total Students Count = 0", "");
        assertTrue(table, table.contains("Total Students Count = 0"));
    }
}
