/*
 * Renders a read-only table from a JSON asset named by the "jsonName" intent extra; the JSON needs
 * a "title", a "headers" array and a "data" array of row arrays. Row heights are measured first
 * with throwaway TextViews that use the real cells' width, padding and line limit. The tallest
 * cell in each row sets that row's height, and cells fill the row with MATCH_PARENT so all columns
 * line up. rowHeights links measuring and building: entry 0 is the header and entry i+1 is data
 * row i.
 */
package com.lorvidor.calendar.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.calendar.R;
import com.lorvidor.calendar.util.JsonAssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabActivity extends com.lorvidor.storelib.base.BaseActivity
{
    private ImageView closeButton;
    private LinearLayout tableLayout;
    /**
     * Filled by measureRowHeights before any row is added; the add methods index into it, so that
     * order must be kept.
     */
    private List<Integer> rowHeights = new ArrayList<Integer>();

    private void measureRowHeights(JSONArray headers, JSONArray dataArray) throws JSONException {
        // Cleared so a second render starts fresh instead of appending to old heights.
        rowHeights.clear();

        // 测量表头行高
        int maxHeaderHeight = 0;
        for (int i = 0; i < headers.length(); i++) {
            String headerText = headers.getString(i);
            // The header row height is its tallest header; for example, headers measuring 40, 64
            // and 40 px give 64.
            maxHeaderHeight = Math.max(maxHeaderHeight, measureTextHeight(headerText, true));
        }
        rowHeights.add(maxHeaderHeight);

        // 测量每个数据行的行高
        for (int i = 0; i < dataArray.length(); i++) {
            JSONArray rowData = dataArray.getJSONArray(i);
            int maxRowHeight = 0;
            for (int j = 0; j < rowData.length(); j++) {
                String cellText = rowData.getString(j);
                maxRowHeight = Math.max(maxRowHeight, measureTextHeight(cellText, false));
            }
            rowHeights.add(maxRowHeight);
        }
    }

    // 测量文本高度
    private int measureTextHeight(String text, boolean isHeader) {
        TextView textView = new TextView(this);
        // Width, padding, line limit and text size must match createCell, or the measured height
        // would not fit the cell that is drawn.
        textView.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(120), ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(text);
        textView.setTextSize(isHeader ? 16 : 14);
        textView.setMaxLines(3); // 限制最大行数为3
        textView.setEllipsize(TextUtils.TruncateAt.END); // 超出部分显示省略号
        textView.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
        textView.setGravity(Gravity.CENTER_VERTICAL); // 垂直居中

        // 测量文本
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(dpToPx(120), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        // An EXACTLY width with an UNSPECIFIED height wraps the text at 120dp and reports its
        // natural height, capped by the 3-line limit plus padding.
        return textView.getMeasuredHeight();
    }

    // 创建文本单元格
    private TextView createCell(String text, boolean isHeader) {
        TextView textView = new TextView(this);
        // MATCH_PARENT height stretches each cell to the row height taken from rowHeights, so
        // short cells line up with the tallest one.
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                dpToPx(120), // 固定宽度 120dp
                LinearLayout.LayoutParams.MATCH_PARENT  // 强制填充列的高度
        ));
        textView.setText(text);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8));
        textView.setMaxLines(3);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if (isHeader) {
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(16);
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(14);
        }
        return textView;
    }

    // 添加数据行
    private void addDataRow(JSONArray rowData, int columnCount, int rowIndex, int heightIndex) throws JSONException {
        LinearLayout row = new LinearLayout(this);
        // Width wraps the cells, so a row is the column count times 120dp wide; for example, four
        // columns give 480dp.
        row.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                rowHeights.get(heightIndex) // 根据测量的最大高度设置行高度
        ));
        // The background alternates by data index: row 0 is white, row 1 light gray, and so on.
        row.setOrientation(LinearLayout.HORIZONTAL);

        // 交替行背景颜色
        row.setBackgroundColor(rowIndex % 2 == 0 ? Color.WHITE : Color.parseColor("#F5F5F5"));

        // 添加单元格
        for (int j = 0; j < columnCount; j++) {
            // Rows shorter than the header count are padded with empty cells, and values past the
            // header count are dropped, so every row has as many cells as there are headers.
            String cellText = j < rowData.length() ? rowData.getString(j) : "";
            row.addView(createCell(cellText, false));
        }

        tableLayout.addView(row);
    }

    // 添加表头行
    private void addHeaderRow(JSONArray headers, int heightIndex) throws JSONException {
        LinearLayout row = new LinearLayout(this);
        row.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                rowHeights.get(heightIndex) // 根据测量的最大高度设置行高度
        ));
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(Color.parseColor("#3F51B5")); // 设置表头背景颜色

        // One bold white cell per header; the header count also sets the column count of every
        // data row.
        for (int i = 0; i < headers.length(); i++) {
            row.addView(createCell(headers.getString(i), true));
        }

        tableLayout.addView(row);
    }

    // 读取 JSON 内容
    private String readJsonContent() {
        String fileName = getIntent().getStringExtra("jsonName");
        return JsonAssetReader.read(this, fileName);
    }

    // 渲染表格
    private void renderTable(JSONObject jsonObject) throws JSONException {
        // 设置标题
        String title = jsonObject.getString("title");
        ((TextView)(findViewById(R.id.H1))).setText(title);

        // 添加表头
        JSONArray headers = jsonObject.getJSONArray("headers");
        JSONArray dataArray = jsonObject.getJSONArray("data");
        // Every row is measured before any view is added, since each row's LayoutParams needs its
        // height up front.
        measureRowHeights(headers, dataArray);   // 计算每行的高度

        addHeaderRow(headers, 0);

        // 添加数据行
        for (int i = 0; i < dataArray.length(); i++) {
            JSONArray rowData = dataArray.getJSONArray(i);
            // Data row i uses rowHeights entry 1+i because entry 0 holds the header height.
            addDataRow(rowData, headers.length(), i, 1 + i);
        }
    }

    private int dpToPx(int dp) {
        // Rounds dp times density; for example, 120dp at density 2.75 gives 330px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void initViews()
    {
        closeButton = findViewById(R.id.c0);
        tableLayout = findViewById(R.id.B1);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.n;
    }

    @Override
    protected void initData()
    {
        String jsonData = readJsonContent();

        try {
            // Malformed JSON or a missing key is only logged, and any rows already added stay on
            // screen.
            JSONObject jsonObject = new JSONObject(jsonData);
            renderTable(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindListeners()
    {
        super.bindListeners();
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
}
