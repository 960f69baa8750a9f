/*
 * Builds an HTML report page from fixed string templates whose variable parts are runs of one
 * repeated letter, filled in with String.replace. getMainBlockBatchNameRow, getMainBlockRoomIdRow
 * and getSeatArrangementData return table-row HTML that fits the tableData parameter of
 * getMainBlockFullInfo and getInsideClassArrangements. getClassDoorInfo builds its table directly
 * from split entries. The finished tables form the bodyData that getFinalFullPage wraps in the
 * document head, stylesheet and body. The class holds only constant templates, so one instance can
 * build any number of pages.
 */
package com.drabeza.esas.entity.arranger;

public class PageMaker {

    /**
     * String.replace swaps every occurrence of a placeholder. A template that repeats one, like
     * the two colspans in mainBlockInfoHeader, is therefore filled everywhere in a single call.
     */
    private final String htmlHeadStart = "<!DOCTYPE html>" +
            "<html>" +
            "<head>" +
            " <title>xxxxxxxxxxxxxxxxxxxxxxxxxxxx</title>";

    /**
     * One stylesheet for every table inside a div of class CSSTableGenerator: collapsed 1px black
     * borders, centered bold 14px cells and header cells with a background color. Print rules
     * repeat table headers and avoid splitting rows across pages.
     */
    private final String cssStyle = "<style>.CSSTableGenerator{" +
            "margin:0px;" +
            "padding:0px;" +
            " width:100%;" +
            " -moz-border-radius-bottomleft:0px;" +
            " -webkit-border-bottom-left-radius:0px;" +
            " border-bottom-left-radius:0px;" +
            " -moz-border-radius-bottomright:0px;" +
            " -webkit-border-bottom-right-radius:0px;" +
            " border-bottom-right-radius:0px;" +
            " -moz-border-radius-topright:0px;" +
            " -webkit-border-top-right-radius:0px;" +
            " border-top-right-radius:0px;" +
            " -moz-border-radius-topleft:0px;" +
            " -webkit-border-top-left-radius:0px;" +
            " border-top-left-radius:0px;" +
            "}.CSSTableGenerator table{" +
            "border-collapse: collapse;" +
            " border-spacing: 0;" +
            " width:100%;" +
            " height:100%;" +
            " margin:0px;" +
            "padding:0px;" +
            "}.CSSTableGenerator td{" +
            "vertical-align:middle;" +
            " border:1px solid #000000;" +
            " text-align:center;" +
            " padding:7px;" +
            " font-size:14px;" +
            " font-family:Arial;" +
            " font-weight:bold;" +
            " color:#000000;}" +
            ".CSSTableGenerator th{" +
            "background-color: #8eb4e3;" +
            " vertical-align:middle;" +
            " border:1px solid #000000;" +
            " text-align:center;" +
            " padding:7px;" +
            " font-size:14px;" +
            " font-family:Arial;" +
            " font-weight:bold;" +
            " color:#000000;}" +
            "@media print{" +
            "*{" +
            "thead{display: table-header-group;}" +
            "tr{page-break-inside: avoid;}" +
            "@page{margin: 0.5cm;}" +
            "h2, h3{orphans: 3; widows: 3;}" +
            "h2, h3{page-break-after: avoid;}" +
            "}</style>";

    private final String htmlHeadEnd = "</head>";
    private final String htmlBodyStart = "<body>";
    private final String htmlBodyEnd = "</body>" +
            "</html>";

    /**
     * Two-column table: a title row spanning both columns holds the room name, then comes a Batch
     * / Student IDs header, and getClassDoorInfo adds one row per entry.
     */
    private final String classDoorInfoHeader = "<h4>Class Door Info</h4>" +
            " <div class=\"CSSTableGenerator\">" +
            " <table>" +
            " <tr>" +
            " <td colspan=\"2\">rrrrrrrrrrrrrrrrrrrrrrrrrrr</td>" +
            "</tr>" +
            "<tr>" +
            " <th>Batch</th>" +
            " <th>Student IDs</th>" +
            " </tr>";

    private final String classDoorInfoElement = "<tr>" +
            " <td>qqqqqqqqqqqqqq</td><td>sssssssssssssssssss</td></tr>";

    private final String classDoorInfoEnd = " </table>" +
            " </div>";

    /**
     * The title cell's colspan is filled with the room's total seat count, which is also the
     * number of cells a seat row needs to fill the table width.
     */
    private final String insideClassArrangementsHeader = "<h4>Inside Class Arrangements</h4>" +
            " <div class=\"CSSTableGenerator\">" +
            " <table>" +
            " <tr>" +
            " <td colspan=\"hhhhhhhhhhhhhhhhhhhhh\">dddddddddddddddddddddddddddddd</td>" +
            "</tr>";

    private final String insideClassArrangementsBenchColumnNameHeader = "<tr>";
    private final String insideClassArrangementsBenchColumnNameBody =
            " <th colspan=\"wwwwwwwwwwwwwwwwww\">vvvvvvvvvvvvvvvvvvv</th>";
    private final String insideClassArrangementsBenchColumnNameEnd = " </tr>";
    private final String insideClassArrangementsBenchRowStart = " <tr>";
    private final String insideClassArrangementsBenchRowBody = " <td>vvvvvvvvvvvv</td>";
    private final String insideClassArrangementsBenchRowEnd = " </tr>";

    /**
     * Footer row of two header cells whose colspans add up to the total seat count.
     */
    private final String insideClassArrangementsBatchCountAndTotal = "<tr>" +
            " <th colspan=\"oooooooooooooooooooo\">bbbbbbbbbbbbbbbbbbbbbbbbb</th>" +
            " <th colspan=\"rrrrrrrrrrrrrrrrr\">tttttttttttttttttttttttt</th>" +
            " </tr>";

    private final String insideClassArrangementsEnd = "</table>" +
            " </div>";

    private final String mainBlockInfoHeader = " <h4>Main Block Info</h4>" +
            " <div class=\"CSSTableGenerator\">" +
            " <table>" +
            " <tr>" +
            " <td colspan=\"kkkkkkkkkkkkkkkkkkkk\">yyyyyyyyyyyyyyyyyyyyyyyyyyyyyy</td>" +
            "</tr>" +
            "<tr>" +
            " <th colspan=\"kkkkkkkkkkkkkkkkkkkk\">zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz</th>" +
            " </tr>";

    /**
     * These two fixed columns are why getMainBlockFullInfo adds 2 to the batch count for its title
     * colspan.
     */
    private final String mainBlockBatchNameHeader = "<tr>" +
            " <th>SL No.</th><th>Room</th>";

    private final String mainBlockBatchNameBody = " <th>xxxxxxxxxxxxxxx</th>";
    private final String mainBlockBatchNameEnd = " </tr>";

    private final String mainBlockRoomIdInfoHeader = "<tr>" +
            " <td>sssssssssssssssss</td><td>rrrrrrrrrrrrrrrrrrr</td>";
    private final String mainBlockRoomIdData = "<td>iiiiiiiiiiiiiiiii</td>";
    private final String mainBlockRoomIdInfoEnd = " </tr>";

    private final String mainBlockInfoEnd = "</table>" +
            " </div>";

    /**
     * Builds one body row: serial, room name, then one cell per batch entry in array order. An
     * empty array gives just the first two cells.
     */
    public String getMainBlockRoomIdRow(int serial, String roomName, String[] batchInRoomInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(mainBlockRoomIdInfoHeader
                .replace("sssssssssssssssss", "" + serial)
                .replace("rrrrrrrrrrrrrrrrrrr", roomName));

        for (String str : batchInRoomInfo) {
            sb.append(mainBlockRoomIdData.replace("iiiiiiiiiiiiiiiii", str));
        }


        sb.append(mainBlockRoomIdInfoEnd);
        return sb.toString();
    }

    /**
     * Builds the header row with SL No. and Room, then one column per batch name. Its order must
     * match the batch cells from getMainBlockRoomIdRow.
     */
    public String getMainBlockBatchNameRow(String[] batchNames) {
        StringBuilder sb = new StringBuilder();
        sb.append(mainBlockBatchNameHeader);

        for (String str : batchNames) {
            sb.append(mainBlockBatchNameBody.replace("xxxxxxxxxxxxxxx", str));
        }


        sb.append(mainBlockBatchNameEnd);
        return sb.toString();
    }

    public String getMainBlockFullInfo(String examName, String examDateAndTime, int colSpan, String tableData) {
        // colSpan counts the batch columns, and adding 2 covers the SL No. and Room columns, so 3
        // batches give a span of 5 for both title rows.
        return mainBlockInfoHeader
                .replace("kkkkkkkkkkkkkkkkkkkk", "" + (colSpan + 2))
                .replace("yyyyyyyyyyyyyyyyyyyyyyyyyyyyyy", examName)
                .replace("zzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzzz", examDateAndTime) +
                tableData +
                mainBlockInfoEnd;
    }

    /**
     * Builds one seat row with one cell per entry. The row lines up with the bench headers when it
     * has benchCount × seatCountPerBench cells, for example 6 cells for 3 benches of 2.
     */
    public String getSeatArrangementData(String[] rowData) {
        StringBuilder sb = new StringBuilder();
        sb.append(insideClassArrangementsBenchRowStart);

        for (String str : rowData) {
            sb.append(insideClassArrangementsBenchRowBody.replace("vvvvvvvvvvvv", str));
        }

        sb.append(insideClassArrangementsBenchRowEnd);
        return sb.toString();
    }

    public String getInsideClassArrangements(String roomName, int benchCount, int seatCountPerBench,
                                             String batch, String total, String tableData) {
        StringBuilder sb = new StringBuilder();
        // Example: 3 benches of 2 seats give 6, so the title spans 6 columns and headers A, B and
        // C each span 2.
        int totalSeats = benchCount * seatCountPerBench;
        sb.append(insideClassArrangementsHeader
                .replace("dddddddddddddddddddddddddddddd", roomName)
                .replace("hhhhhhhhhhhhhhhhhhhhh", "" + totalSeats));

        sb.append(insideClassArrangementsBenchColumnNameHeader);

        // bench columns are labelled A, B, C, ...
        for (char i = 65, j = 0; j < benchCount; i++, j++) {
            // i counts characters from 'A' and j counts benches. Beyond 26 benches the labels run
            // past Z into the characters that follow it, such as '['.
            sb.append(insideClassArrangementsBenchColumnNameBody
                    .replace("wwwwwwwwwwwwwwwwww", "" + seatCountPerBench)
                    .replace("vvvvvvvvvvvvvvvvvvv", "" + i));
        }

        sb.append(insideClassArrangementsBenchColumnNameEnd)
                .append(tableData);


        // Drops one leading ", ; " separator, then trims what is left, which may be nothing.
        String strToRemove = ", ; ";
        if (batch.startsWith(strToRemove)) {
            batch = batch.substring(strToRemove.length());
            batch = batch.trim();
        }

        // the batch cell spans 60% of the columns and the total cell the rest
        int batchSpan = (int) (totalSeats * 0.6);
        // totalSpan takes the remainder so that both cells together span exactly totalSeats. The
        // cast truncates, so 6 seats give 3.6, which becomes 3 for the batch cell, leaving 3 for
        // the total.
        int totalSpan = totalSeats - batchSpan;

        sb.append(insideClassArrangementsBatchCountAndTotal
                .replace("oooooooooooooooooooo", "" + batchSpan)
                .replace("bbbbbbbbbbbbbbbbbbbbbbbbb", batch)
                .replace("rrrrrrrrrrrrrrrrr", "" + totalSpan)
                .replace("tttttttttttttttttttttttt", "" + total));


        sb.append(insideClassArrangementsEnd);
        return sb.toString();
    }

    /**
     * Builds the door table, splitting each tableData entry by separator into a batch name and its
     * IDs.
     */
    public String getClassDoorInfo(String roomName, String[] tableData, String separator) {
        StringBuilder sb = new StringBuilder();

        sb.append(classDoorInfoHeader
                .replace("rrrrrrrrrrrrrrrrrrrrrrrrrrr", roomName));

        for (String str : tableData) {
            // separator is a regular expression, as String.split requires. Entries without a
            // second part are skipped, and any parts after the second are ignored.
            String[] data = str.split(separator);
            if (data.length > 1) {
                String className = data[0];
                String ids = data[1];
                sb.append(classDoorInfoElement
                        .replace("qqqqqqqqqqqqqq", className)
                        .replace("sssssssssssssssssss", ids));
            }
        }

        sb.append(classDoorInfoEnd);
        return sb.toString();
    }

    public String getFinalFullPage(String title, String bodyData) {
        // After assembly, every comma anywhere in the page is deleted and each ";;" pair is
        // removed, so a cell such as "CSE1,CSE2" ends up as "CSE1CSE2".
        return (htmlHeadStart.replace("xxxxxxxxxxxxxxxxxxxxxxxxxxxx", title) +
                cssStyle +
                htmlHeadEnd +
                htmlBodyStart +
                bodyData +
                htmlBodyEnd).replace(",", "").replace(";;", "");
    }
}
