/*
 * Draws a bordered text grid in which row 0 is a header with its own height and background, and
 * the other rows share rowHeight. Columns split the width by optional integer weights. Callers
 * change rows with insertHeaderRow, addRow and clearRows, then call refresh, which recounts rows
 * and columns (the column count comes from the first row) and requests a new layout. onMeasure
 * sizes the view and, when no unit width was configured, derives unitWidth from the measured
 * width. onDraw then recomputes the column offsets and widths from unitWidth and paints the
 * backgrounds, the grid and the text, in that order.
 */
package tap.coin.make.money.online.take.surveys.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tap.coin.make.money.online.take.surveys.R;

public class TableView extends View {
    
    /**
     * Counts the header as a row; measuring and drawing read these counts rather than the list, so
     * they lag until updateCounts runs.
     */
    public int rowCount;
    /**
     * Only updated while rows is non-empty, so after clearRows and refresh the previous column
     * count is kept.
     */
    public int columnCount;
    
    /**
     * Pixel width of a column of weight 1, not counting separator lines.
     */
    public float unitWidth;
    /**
     * Fixed in init; while true, every onMeasure overwrites unitWidth.
     */
    public boolean autoUnitWidth;
    public float headerHeight;
    public float rowHeight;
    public float lineWidth;
    public int borderColor;
    public float headerTextSize;
    public int headerTextColor;
    public int headerBackgroundColor;
    public int stripeColor;
    public float textSize;
    public int textColor;
    public float cornerRadius;
    
    /**
     * Row 0 is the header. Rows may differ in length: cells past a row's end are left blank, and
     * cells past columnCount are not drawn.
     */
    public List<String[]> rows;
    public String[] currentRow;
    
    public Paint paint;
    
    /**
     * A null array gives equal widths, and any column past the array's end counts as weight 1;
     * clearRows resets it to null.
     */
    public int[] columnWeights;
    /**
     * columnX[i] is where the separator line before column i starts; column 0 starts at 0, the
     * outer border.
     */
    public float[] columnX;
    public float[] columnWidths;
    
    public TableView(Context context) {
        super(context);
        init(null);
    }
    
    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 15dp at density 2.5 gives 37.5 +
     * 0.5, which is 38. It uses the system display metrics, not the view's context.
     */
    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public final void init(AttributeSet attrs) {
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        rows = new ArrayList<>();
        
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TableView);
            
            // A unitWidth of 0 means each onMeasure derives it from the measured width.
            unitWidth = array.getDimensionPixelSize(10, 0);
            // The integer arguments are indices into the R.styleable.TableView array, and the
            // second arguments are used when an attribute is absent.
            headerHeight = array.getDimensionPixelSize(3, dpToPx(32));
            rowHeight = array.getDimensionPixelSize(7, dpToPx(54));
            lineWidth = array.getDimensionPixelSize(1, dpToPx(1));
            borderColor = array.getColor(0, Color.parseColor("#F5F5F5"));
            headerTextSize = array.getDimensionPixelSize(9, dpToPx(15));
            headerTextColor = array.getColor(8, Color.parseColor("#131D36"));
            headerBackgroundColor = array.getColor(2, Color.parseColor("#FCFCFC"));
            stripeColor = array.getColor(6, Color.parseColor("#00000000"));
            textSize = array.getDimensionPixelSize(5, dpToPx(14));
            textColor = array.getColor(4, Color.parseColor("#131D36"));
            cornerRadius = array.getDimensionPixelSize(11, dpToPx(4));
            
            // The TypedArray must not be read after recycle, so every value is copied into fields
            // first.
            array.recycle();
        } else {
            // Same defaults as the XML branch, so a view built in code looks like one inflated
            // without attributes.
            unitWidth = 0;
            headerHeight = dpToPx(32);
            rowHeight = dpToPx(54);
            lineWidth = dpToPx(1);
            borderColor = Color.parseColor("#F5F5F5");
            headerTextSize = dpToPx(15);
            headerTextColor = Color.parseColor("#131D36");
            headerBackgroundColor = Color.parseColor("#FCFCFC");
            stripeColor = Color.parseColor("#00000000");
            textSize = dpToPx(14);
            textColor = Color.parseColor("#131D36");
            cornerRadius = dpToPx(4);
        }
        
        autoUnitWidth = unitWidth == 0;
        // Placeholder data, a "-" header and one "-" body row, so a new table measures two columns
        // and two rows before real data arrives.
        insertHeaderRow("-", "-").addRow("-", "-");
        updateCounts();
    }

    /**
     * Must follow any row change before the next measure, because onMeasure and onDraw work only
     * from rowCount and columnCount.
     */
    public final void updateCounts() {
        this.rowCount = rows.size();
        if (this.rowCount > 0) {
            this.columnCount = rows.get(0).length;
        }
    }

    /**
     * Inserts at index 0 without removing an existing header, so clearRows must come first to
     * replace the placeholder header.
     */
    public TableView insertHeaderRow(String... row) {
        rows.add(0, row);
        return this;
    }

    public TableView addRow(String... row) {
        rows.add(row);
        return this;
    }

    public TableView clearRows() {
        columnWeights = null;
        rows.clear();
        return this;
    }

    /**
     * requestLayout is needed because the measured height depends on rowCount.
     */
    public void refresh() {
        updateCounts();
        requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Run on every draw so the columns use the unitWidth from the latest measure pass.
        computeColumns();
        
        drawHeaderBackground(canvas);
        drawBodyBackground(canvas);
        drawGrid(canvas);
        drawCells(canvas);
    }

    public final void computeColumns() {
        columnX = new float[columnCount];
        columnWidths = new float[columnCount];
        for (int i = 0; i < columnCount; i++) {
            columnX[i] = columnStartX(i);
            columnWidths[i] = columnWidth(i);
        }
    }

    public final void drawHeaderBackground(Canvas canvas) {
        paint.setColor(headerBackgroundColor);
        // Fills inside the border, from y = lineWidth to lineWidth + headerHeight.
        canvas.drawRect(lineWidth, lineWidth + 0, getWidth() - lineWidth, lineWidth + headerHeight, paint);
    }

    public final void drawBodyBackground(Canvas canvas) {
        paint.setColor(stripeColor);
        // Covers body rows 1 to rowCount-1 below the header divider: with lineWidth 1,
        // headerHeight 32, rowHeight 54 and 3 rows, it runs from y 34 to 1+32+55*2 = 143.
        canvas.drawRect(lineWidth, lineWidth * 2 + headerHeight, getWidth() - lineWidth,
                        lineWidth + headerHeight + (rowHeight + lineWidth) * (rowCount - 1), paint);
    }

    public final void drawGrid(Canvas canvas) {
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);

        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, paint);

        // Separators are filled rectangles lineWidth thick; the paint stays in FILL for the text
        // drawn afterwards.
        paint.setStyle(Paint.Style.FILL);
        // Starts at 1 because the left edge of column 0 is the outer border.
        for (int i = 1; i < columnCount; i++) {
            canvas.drawRect(columnX[i], 0, columnX[i] + lineWidth, getHeight(), paint);
        }

        for (int r = 1; r < rowCount; r++) {
            if (r == 1) {
                canvas.drawRect(0, lineWidth + headerHeight, getWidth(), lineWidth * 2 + headerHeight, paint);
            } else {
                // Divider above body row r starts at lineWidth + headerHeight + (rowHeight +
                // lineWidth)*(r-1); with the numbers above, r = 2 spans y 88 to 89.
                canvas.drawRect(0, lineWidth + headerHeight + (rowHeight + lineWidth) * (r - 1),
                                getWidth(), headerHeight + lineWidth + (r - 1) * (rowHeight + lineWidth) + lineWidth, paint);
            }
        }
    }

    public final void drawCells(Canvas canvas) {
        for (int r = 0; r < rowCount; r++) {
            // An empty row stands in when rowCount exceeds the list size, so the cell loops draw
            // nothing instead of throwing.
            currentRow = rows.size() > r ? rows.get(r) : new String[0];
            
            if (r == 0) {
                paint.setColor(textColor);
                paint.setTextSize(textSize);

                for (int c = 0; c < columnCount; c++) {
                    if (currentRow.length > c) {
                        // With Align.CENTER, x is the middle of the column; the baseline centres
                        // the text in the band from 0 to headerHeight.
                        canvas.drawText(currentRow[c], columnX[c] + columnWidths[c] / 2,
                                        centeredTextBaseline(paint), paint);
                    }
                }
            }

            if (r != 0) {
                for (int c = 0; c < columnCount; c++) {
                    if (currentRow.length > c) {
                        // rowY is the top of body row r: r = 1 gives headerHeight + lineWidth, for
                        // example 33.
                        canvas.drawText(currentRow[c], columnX[c] + columnWidths[c] / 2,
                                        textBaseline(headerHeight + lineWidth + (r - 1) * (rowHeight + lineWidth), paint), paint);
                    }
                }
            }
            
            if (r == 0) {
                
                paint.setColor(headerTextColor);
                paint.setTextSize(headerTextSize);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sums the column weights, with 1 for each column past the array's end: weights {2} over 3
        // columns give 4.
        int totalWeight = 0;
        if (columnWeights != null) {
            for (int i = 0; i < columnCount; i++) {
                totalWeight += columnWeights.length > i ? columnWeights[i] : 1;
            }
        } else {
            totalWeight = columnCount;
        }
        
        float width;
        float height;
        
        // Width comes from the parent's spec: width 1000, 3 columns, lineWidth 3 and total weight
        // 4 give unitWidth (1000-12)/4 = 247.
        if (autoUnitWidth) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            width = getMeasuredWidth();
            unitWidth = (width - (columnCount + 1) * lineWidth) / totalWeight;
        } else {
            // A fixed unitWidth sets the width directly and ignores the width spec.
            width = unitWidth * totalWeight + lineWidth * (columnCount + 1);
        }
        
        // Header plus rowCount-1 body rows plus rowCount+1 lines: 3 rows give 32+108+4 = 144; the
        // int cast drops any fraction.
        height = headerHeight + rowHeight * (rowCount - 1) + lineWidth * (rowCount + 1);
        setMeasuredDimension((int) width, (int) height);
    }

    /**
     * Adds the weights of the earlier columns plus one line per column: weights {2,1}, unitWidth
     * 100 and lineWidth 2 put column 1 at 202.
     */
    public final float columnStartX(int column) {
        if (columnWeights == null) {
            return (unitWidth + lineWidth) * column;
        }
        
        int weightsSum = 0;
        for (int i = 0; i < column; i++) {
            weightsSum += columnWeights.length > i ? columnWeights[i] : 1;
        }
        return weightsSum * unitWidth + column * lineWidth;
    }

    public final float columnWidth(int column) {
        if (columnWeights == null) {
            return unitWidth;
        }
        int weight = columnWeights.length > column ? columnWeights[column] : 1;
        return weight * unitWidth;
    }

    /**
     * FontMetrics top is negative, so (2*rowY + rowHeight - bottom - top)/2 centres the glyph box
     * between rowY and rowY + rowHeight.
     */
    public final float textBaseline(float rowY, Paint textPaint) {
        final Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (rowY + (rowY + rowHeight) - fm.bottom - fm.top) / 2;
    }

    /**
     * The same centring with rowY 0 and headerHeight as the band.
     */
    public final float centeredTextBaseline(Paint textPaint) {
        final Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (headerHeight - fm.bottom - fm.top) / 2;
    }
}
