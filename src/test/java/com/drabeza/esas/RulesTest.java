package com.drabeza.esas;

import com.drabeza.esas.entity.Batch;
import com.drabeza.esas.entity.Room;
import com.drabeza.esas.entity.arranger.SeatingArranger;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The rules that the jobs rest on, apart from the screens.
 */
public class RulesTest {

    private static int seats(String html, String id) {
        return html.split("<td>" + id + "</td>", -1).length - 1;
    }

    @Test
    public void arrangerSeatsEveryStudentOnceAcrossBatchesOfOtherSizes() {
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
}
