/*
 * Draws one horizontal bar split into coloured segments, one per data entry, each as wide as its
 * share of the sum of all values, with the entry's whole-number value centred in its segment.
 * Sizes and colours come from XML attributes read in the constructor, which then builds the
 * paints. setResources fills three parallel lists (shares, colours, labels) by index and requests
 * a redraw. onDraw paints the segments first and the labels over them. When no entry's value is
 * above zero, a grey bar is drawn over everything instead of labels.
 */
package com.talsatro.mgrlock.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.PieDataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * title: 横向柱形图
 */

public class CustomHorizontalBarChart extends View {
  private int mTextColor;
  private int mTextSize;//文字的大小
  private int mBgColorHigh;//柱形图的高度
  private int mTextBgColor;//背景色
  private int mFlagTextSize;//标签文字大小
  private static final int TEXT_CONTENT_COLOR = Color.BLACK;
  private Paint mPaint;
  private Paint mPaintBg;
  private Paint mPaintFlagColor;
  private Paint mPaintFlagTitle;
  private String mTextContent = "";
  private Rect mBound;
  private List<Float> bgPointList;//每项所占的比例
  private List<Integer> bgColorList;//每项的颜色
  private List<Integer> textList;//每项的数字
  private boolean isAllZero = false;//是否全为0

  //构造
  public CustomHorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    //获取在attr下的自定义样式
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomHorizontalBarChart,
        defStyle, 0);
    // Only attributes actually set in XML or the style are visited, so any size or colour not
    // given stays 0 and mTextContent stays empty.
    int indexCount = typedArray.getIndexCount();
    //循环获取
    for (int i = 0; i < indexCount; i++) {
      int attr = typedArray.getIndex(i);
      // The cases are the attributes' positions in R.styleable.CustomHorizontalBarChart.
      switch (attr) {
        // Despite the field name this is the bar's height in pixels, which onMeasure uses when the
        // height is not exact.
        case R.styleable.CustomHorizontalBarChart_bgColorHigh:
          this.mBgColorHigh = typedArray.getDimensionPixelSize(attr,
              (int) TypedValue
                  .applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
          break;
        case R.styleable.CustomHorizontalBarChart_flagTextSize:
          this.mFlagTextSize = typedArray.getDimensionPixelSize(attr,
              (int) TypedValue
                  .applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
          break;
        case R.styleable.CustomHorizontalBarChart_textColor:
          this.mTextColor = typedArray.getColor(attr, TEXT_CONTENT_COLOR);
        case R.styleable.CustomHorizontalBarChart_textBgColor:
          this.mTextBgColor = typedArray.getColor(attr, TEXT_CONTENT_COLOR);
          break;
        case R.styleable.CustomHorizontalBarChart_textContent:
          this.mTextContent = typedArray.getString(attr);
          break;
        case R.styleable.CustomHorizontalBarChart_textSize:
          this.mTextSize = typedArray.getDimensionPixelSize(attr,
              (int) TypedValue
                  .applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
          break;
      }
    }
    typedArray.recycle();

    // Paints are built after the loop because they take their text sizes from the fields just
    // read.
    initPaint();
  }

  public CustomHorizontalBarChart(Context context) {
    this(context, null);
  }

  public CustomHorizontalBarChart(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  //测量
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    //如果是wrap_content设置宽度为文字的宽度，如果是match_parent或者具体的大小，则直接取值
    if (widthMode != MeasureSpec.EXACTLY) {
      mPaint.setTextSize(mTextSize);
      mPaint.getTextBounds(mTextContent, 0, mTextContent.length(), mBound);
      float textWidth = mBound.width();
      widthSize = (int) (getPaddingLeft() + textWidth + getPaddingRight());
    }

    if (heightMode != MeasureSpec.EXACTLY) {
      // A non-exact height is taken straight from the bar height attribute.
      heightSize = mBgColorHigh;
    }
    setMeasuredDimension(widthSize, heightSize);
  }

  //绘图
  @Override
  protected void onDraw(Canvas canvas) {
    drawBg(canvas);
    drawContent(canvas);
  }

  //设置显示图标的数据
  public void setResources(List<PieDataEntity> data) {
    if (data != null) {
      float total = 0f;
      if (bgPointList == null) {
        bgPointList = new ArrayList<>();
      } else {
        bgPointList.clear();
      }
      if (bgColorList == null) {
        bgColorList = new ArrayList<>();
      } else {
        bgColorList.clear();
      }
      if (textList == null) {
        textList = new ArrayList<>();
      } else {
        textList.clear();
      }
      // Starts true and is cleared by any label above zero, so an empty list, or values that all
      // truncate to 0 or less, leave it true.
      isAllZero = true;
      for (PieDataEntity entity : data) {
        total += entity.getValue();
        // Labels are truncated to int, so a value of 12.7 shows as 12.
        textList.add((int) entity.getValue());
        bgColorList.add(entity.getColor());
      }
      for (Integer num : textList) {
        if (num > 0) {
          isAllZero = false;
        }
      }
      for (PieDataEntity entity : data) {
        // Each entry's share of the sum. For example, values 30 and 10 give a total of 40 and
        // shares 0.75 and 0.25, so a 400 px wide view gets segments at 0–300 and 300–400. If every
        // value is zero the total is 0 and each share is NaN.
        bgPointList.add(entity.getValue() / total);
      }

      // Schedules onDraw so the new lists are painted.
      invalidate();
    } else {
      // Null data leaves the previous lists, and so the previous drawing, in place.
      Log.e("ERROR", "data==null");
    }
  }

  //初始化画笔
  private void initPaint() {
    mPaint = new Paint();
    mPaint.setAntiAlias(true); //消除锯齿
    mPaint.setTextSize(mTextSize);
    //背景
    mPaintBg = new Paint();
    mPaintBg.setAntiAlias(true); //消除锯齿
    mPaintBg.setTextSize(mBgColorHigh);
    //标签
    mPaintFlagColor = new Paint();
    mPaintFlagColor.setAntiAlias(true); //消除锯齿
    mPaintFlagColor.setTextSize(mFlagTextSize);
    //标签文字
    mPaintFlagTitle = new Paint();
    mPaintFlagTitle.setAntiAlias(true); //消除锯齿
    mPaintFlagTitle.setTextSize(mFlagTextSize);
    mBound = new Rect();
    mPaint.getTextBounds(mTextContent, 0, mTextContent.length(), mBound);//测量文字边界
  }

  //画标签
  private void drawFlag(Canvas canvas) {
    // Same segment layout as drawBg but with the flag paint; colours and shares are read at the
    // same index.
    if (bgColorList != null && bgColorList.size() > 0) {
      float segmentLeft = 0;
      for (int i = 0; i < bgColorList.size(); i++) {
        mPaintFlagColor.setColor(bgColorList.get(i));
        canvas.drawRect(segmentLeft, 0f, segmentLeft + bgPointList.get(i) * this.getMeasuredWidth(), this.getMeasuredHeight(), mPaintFlagColor);
        segmentLeft += bgPointList.get(i) * this.getMeasuredWidth();
      }
    }
  }

  //画背景
  private void drawBg(Canvas canvas) {
    if (bgPointList != null && bgPointList.size() > 0) {
      // Each segment starts where the previous one ended and spans its share times the measured
      // width, so shares that sum to 1 fill the bar exactly.
      float segmentLeft = 0;
      for (int i = 0; i < bgPointList.size(); i++) {
        // bgColorList is indexed by bgPointList's position; setResources fills both lists from the
        // same entries, so they have the same length.
        mPaintBg.setColor(bgColorList.get(i));
        canvas.drawRect(segmentLeft, 0f, segmentLeft + bgPointList.get(i) * this.getMeasuredWidth(), this.getMeasuredHeight(), mPaintBg);
        segmentLeft += bgPointList.get(i) * this.getMeasuredWidth();
      }
    }
  }

  //content
  private void drawContent(Canvas canvas) {
    // Runs after drawBg, so this grey fill covers any segments already drawn and no labels appear.
    if (isAllZero) {//显示全灰
      mPaintBg.setColor(0xFFE2E2E2);
      canvas.drawRect(new Rect(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight()), mPaintBg);
      return;
    }
    if (textList != null && textList.size() > 0) {
      mPaint.setColor(mTextColor);
      mPaint.setTextSize(mTextSize);
      // Left edge of the current segment; it advances even when a label is skipped so later labels
      // stay inside their own segments.
      float lastWidth = 0;
      for (int i = 0; i < textList.size(); i++) {
        String content = String.valueOf(textList.get(i));
        mPaint.getTextBounds(content, 0, content.length(), mBound);//测量文字边界
        if (textList.get(i) > 0) {
          // Centres the label in its segment: a segment from 0 to 300 with text 20 px wide gives x
          // = 0 + 150 - 10 = 140. The y baseline sits half the text height below mid-height, using
          // integer halves, so the text is roughly vertically centred.
          canvas.drawText(content, lastWidth + bgPointList.get(i) * this.getMeasuredWidth() / 2 - mBound.width() / 2, getHeight() / 2 + mBound.height() / 2, mPaint);
        }
        lastWidth += bgPointList.get(i) * this.getMeasuredWidth();
      }
    }
  }
}
