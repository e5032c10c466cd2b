/*
 * Checks the screen that draws a table from the JSON asset named in the jsonName extra: its title,
 * a header row and one row per entry with their colours and heights, the close button, and an
 * empty table for an asset that is not a table. open builds the activity with that extra and
 * background reads a row's fill colour.
 */
package com.lorvidor.calendar;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.calendar.activity.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

    /**
     * setup runs create, start and resume, so the table already exists when open returns.
     */
    private static TabActivity open(String asset) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabActivity.class).putExtra("jsonName", asset);
        return Robolectric.buildActivity(TabActivity.class, intent).setup().get();
    }

    private static int background(ViewGroup row) {
        // The cast assumes each row's background is a plain ColorDrawable; any other drawable
        // would throw ClassCastException here.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void showsTheTableOfTheAsset() {
        TabActivity tab = open("table_test.json");
        assertEquals("节气表", ((TextView) tab.findViewById(R.id.H1)).getText().toString());
        LinearLayout table = tab.findViewById(R.id.B1);
        assertEquals(3, table.getChildCount());
        LinearLayout header = (LinearLayout) table.getChildAt(0);
        LinearLayout first = (LinearLayout) table.getChildAt(1);
        LinearLayout second = (LinearLayout) table.getChildAt(2);
        assertEquals("[节气, 日期, 说明]", AppTest.texts(header).toString());
        TextView headerCell = (TextView) header.getChildAt(0);
        assertEquals(Color.WHITE, headerCell.getCurrentTextColor());
        assertEquals(Typeface.BOLD, headerCell.getTypeface().getStyle());
        // Rows alternate their fill: header blue, first data row white, second light grey.
        assertEquals(Color.parseColor("#3F51B5"), background(header));
        assertEquals(Color.WHITE, background(first));
        assertEquals(Color.parseColor("#F5F5F5"), background(second));
        assertEquals(3, second.getChildCount());
        // The second row still holds three cells, the last with empty text, so a row is expected
        // to be padded to the header's width.
        assertEquals("", ((TextView) second.getChildAt(2)).getText().toString());
        int tall = first.getLayoutParams().height;
        int shortRow = second.getLayoutParams().height;
        // Row height follows the content: the first row must be taller than the second, and the
        // message prints both heights on failure.
        assertTrue(tall + " > " + shortRow, tall > shortRow);

        // c0 closes the screen and must finish the activity.
        tab.findViewById(R.id.c0).performClick();
        assertTrue(tab.isFinishing());
    }

    @Test
    public void anAssetThatIsNoTableLeavesItEmpty() {
        assertEquals(0, ((LinearLayout) open("table_bad.json").findViewById(R.id.B1)).getChildCount());
    }
}
