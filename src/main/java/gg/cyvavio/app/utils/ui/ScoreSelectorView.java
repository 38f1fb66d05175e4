/*
 * Draws two side-by-side vertical number wheels, each holding integers from minOfRange to
 * maxOfRange, and reports through ScoreValidation whether the pair of centred values makes an
 * acceptable score. Each wheel's position is held only as a scroll offset: value v is drawn at
 * offset + v * cellHeight, and onDraw marks whichever value lies within half a cell of the centre
 * as selected. Touches go to two GestureDetectors, and each listener acts only on its own half of
 * the view. Drags move the offset directly, flings run a decaying-speed animation, and each
 * gesture ends in a 200 ms snap that centres the selected value. onMeasure must run before drawing
 * or touch handling, since it sets the centre, the row count and the scroll limits, and it
 * registers the touch listener.
 */
package gg.cyvavio.app.utils.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import gg.cyvavio.app.R;

public class ScoreSelectorView extends View implements View.OnTouchListener{
    /**
     * Vertical middle of the view in pixels, set in onMeasure; the selected value is the one drawn
     * within half a cell of it.
     */
    float center;

    /**
     * Separator line endpoints indexed by X0/Y0/X1/Y1; the X entries also anchor the left and
     * right text columns.
     */
    float[] decorLine = new float[4];
    int colorDecor = getResources().getColor(R.color.snackBarBackground);
    /**
     * Values currently at the centre. onDraw rewrites them from the scroll offsets on every frame,
     * and taps and the animated setters set them before starting a snap.
     */
    int selectedValueLeft = 0;
    int selectedValueRight = 0;
    /**
     * Inclusive value range: values outside it are skipped when drawing, and taps clamp to it.
     * virtualHeight is computed from these once, at construction.
     */
    int minOfRange = 0;
    int maxOfRange = 250;

    /**
     * Rows drawn per wheel, set in onMeasure; with a 244 px height and 38 px cells it is ceil(6.42
     * + 0.5) = 7.
     */
    int countVisible;

    /**
     * Per-wheel scroll positions in pixels; value v is drawn at offset + v * cellHeight, so a more
     * negative offset brings larger values to the centre. Drags and flings clamp them to
     * [virtualHeightOffsetEdge - virtualHeight, virtualHeightOffsetEdge].
     */
    float scrollOffsetLeft = 0;
    float scrollOffsetRight = 0;

    //-------------------------------------------------------------------------------------------------
    private final static int X0 = 0;
    private final static int Y0 = 1;
    private final static int X1 = 2;
    private final static int Y1 = 3;
    //-------------------------------------------------------------------------------------------------

    private boolean allowDraw = false;
    private int visibleHeight;
    /**
     * Upper scroll limit, half of countVisible cells: with 7 rows of 38 px it is (int)(3.5 * 38) =
     * 133, so value 0 can be drawn at most 133 px from the top.
     */
    private int virtualHeightOffsetEdge;
    private float centerHorizontal;
    /**
     * Single listener; addValidListener replaces any previous one.
     */
    private ScoreValidation validation;

    /**
     * Values set without animation, held until the next onDraw, which moves the wheel and clears
     * them; null means nothing is pending.
     */
    Integer initValLeft = null;
    Integer initValRight = null;

    /**
     * True only while a finger drags that wheel; onTouch clears it on release and snaps, and
     * validation is skipped while either flag is set.
     */
    boolean isScrollingLeft = false;
    boolean isScrollingRight = false;

    public ScoreSelectorView(Context context) {
        this(context, null);
    }

    public ScoreSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers, including the paints and density-scaled sizes declared at the end of the
     * class, run after super() and before this body, so the paints already exist here. Only the
     * selected-text paint gets a fixed size here; onDraw sets the size of each wheel paint for
     * every row it draws.
     */
    public ScoreSelectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        decorPaint.setStyle(Paint.Style.STROKE);
        decorPaint.setColor(colorDecor);
        decorPaint.setStrokeWidth(scaleSp);
        decorPaint.setAlpha(100);

        textSelectedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textSelectedPaint.setColor(colorWhite);
        textSelectedPaint.setTextAlign(Paint.Align.CENTER);
        textSelectedPaint.setTextSize(40*scaleSp);

        textPaintLeft.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaintLeft.setColor(colorWhite);
        textPaintLeft.setTextAlign(Paint.Align.CENTER);

        textPaintRight.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaintRight.setColor(colorWhite);
        textPaintRight.setTextAlign(Paint.Align.CENTER);

    }

    public int getSelectedValueLeft(){
        return selectedValueLeft;
    }

    public int getSelectedValueRight(){
        return selectedValueRight;
    }

    /**
     * With animation, the value is stored first and onLongPress(null) starts a snap whose target
     * is computed from it at once. Without animation, the value waits in initValLeft and the wheel
     * jumps there in the next onDraw. Neither path clamps the value to the range.
     */
    public void setSelectedValueLeft(int newValueLeft, boolean animated){
        if(animated) {
            selectedValueLeft = newValueLeft;
            GestureListenerLeft.onLongPress(null);
        } else {
            initValLeft = newValueLeft;
            invalidate();
        }
    }

    /**
     * Same as setSelectedValueLeft, for the right wheel.
     */
    public void setSelectedValueRight(int newValueRight, boolean animated){
        if(animated) {
            selectedValueRight = newValueRight;
            GestureListenerRight.onLongPress(null);
        } else {
            initValRight = newValueRight;
            invalidate();
        }
    }

    //------------------------------------------ Отрисовка ---------------------------------------------
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set here is replaced by setMeasuredDimension below; the measure spec modes are
        // not consulted.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // When both sizes are positive, the height is forced to one selected row, five small rows
        // and six paddings: at density 1 that is 34 + 5*18 + 6*20 = 244 px. Otherwise the spec
        // height, possibly 0, is kept.
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Высота 5 ячеек
        if(desiredWidth > 0 && desiredHeight > 0)
            desiredHeight = (int)(scoreSelectedTextSize + scoreTextSizeLeft*5 + verticalPadding*6 + 0.5f);

        setMeasuredDimension(desiredWidth, desiredHeight);


        centerHorizontal = (float) (desiredWidth / 2.0);
        center = (float) (desiredHeight / 2.0);

        visibleHeight = desiredHeight;
        countVisible = (int) Math.ceil((desiredHeight / cellHeight) + 0.5f);

        // Fractional half rows are truncated to whole pixels by the int cast.
        virtualHeightOffsetEdge = (int)((countVisible/2.0f)*(cellHeight));

        decorLine[X0] = getPaddingLeft();
        decorLine[Y0] = scoreTextSizeLeft*2 + verticalPadding*2;
        decorLine[X1] = desiredWidth-getPaddingRight();
        decorLine[Y1] = scoreTextSizeLeft*2 + verticalPadding*2;

        // The touch listener is registered here, so onTouch's release handling starts only after
        // the first measure; later measures register the same listener again.
        this.setOnTouchListener(this);
    }

    /**
     * Centres value v on the right wheel: the current offset cancels out, leaving center - v *
     * cellHeight + 2.4 * descent. Clearing the pending value stops onDraw from applying it again.
     */
    private void scrollRightTo(int initValRight){
        selectedValueRight = initValRight;

        this.initValRight = null;
        scrollOffsetRight = getCenterPositionRight()
                - getPositionValueRight(selectedValueRight)
                + textPaintRight.descent()*2.4f;
    }

    /**
     * Clearing initValLeft makes onDraw apply a pending value only once.
     */
    private void scrollLeftTo(int initValLeft){
        selectedValueLeft = initValLeft;

        this.initValLeft = null;
        // The current offset cancels out, so the result is center - v * cellHeight + 2.4 *
        // descent, the same target the snap animation uses.
        scrollOffsetLeft = getCenterPositionLeft()
                - getPositionValueLeft(selectedValueLeft)
                + textPaintLeft.descent()*2.4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Применить значения, заданные без анимации
        if(initValLeft != null)
            scrollLeftTo(initValLeft);

        if(initValRight != null)
            scrollRightTo(initValRight);

        // Выделить краной если левый и правый счет совпадают
        if(selectedValueLeft == selectedValueRight && !allowDraw){
            decorPaint.setColor(Color.RED);
            decorPaint.setColor(Color.RED);
        } else {
            decorPaint.setColor(colorDecor);
            decorPaint.setColor(colorDecor);
        }

        // Validation runs before onDrawLeft and onDrawRight update the selections, so it reports
        // the values from the previous frame. It is skipped only during finger drags, so it fires
        // on every frame of a fling or snap.
        if(!isScrollingRight && !isScrollingLeft && validation != null){
            validation.isValidScore(selectedValueLeft != selectedValueRight || allowDraw);
        }

        // Drawing the separators and colon last puts them on top of both wheels.
        onDrawLeft(canvas);
        onDrawRight(canvas);
        onDrawDecor(canvas);
    }

    // Разделительная палочка
    private void onDrawDecor(Canvas canvas) {

        // Разделительные линии
        canvas.drawLine(
                decorLine[X0],
                center - scoreSelectedTextSize/2 - verticalPadding/5,
                decorLine[X1],
                center - scoreSelectedTextSize/2 - verticalPadding/5,
                decorPaint);
        // Each line sits selectedTextSize/2 + verticalPadding/5 from the centre, 17 + 4 = 21 px at
        // density 1, so the pair brackets the selected row.
        canvas.drawLine(
                decorLine[X0],
                center + scoreSelectedTextSize/2 + verticalPadding/5,
                decorLine[X1],
                center + scoreSelectedTextSize/2 + verticalPadding/5,
                decorPaint);

        // Рисовать палочку в центре на экране
        canvas.drawText(":",
                centerHorizontal,
                center - textSelectedPaint.ascent()/1.9f - textSelectedPaint.descent(),
                textSelectedPaint);
    }

    // Отрисовка правого счета
    private void onDrawRight(Canvas canvas) {
        // Rows start at the first value at or above the top edge; near either end the range check
        // drops indices below minOfRange or above maxOfRange.
        for (int scoreIndex = 0; scoreIndex < countVisible; scoreIndex++) {
            int scoreValue = getVisibleValueRight(scoreIndex);
            if(scoreValue < minOfRange || scoreValue > maxOfRange)
                // Если вне диапазона
                continue;

            float drawPositionY = getPositionValueRight(scoreValue);

            // Size factor: 1 at the centre, falling to 0 at 1.5 cells away. Distance is measured
            // from the text's approximate middle, which is the baseline plus half the negative
            // ascent. The ascent comes from the size set for the previous row.
            float drawnOffsetOfSize = 1.f - Math.min(1.f, Math.abs(
                    (float)textPaintRight.ascent()/2.0f + drawPositionY - center) / (cellHeight*1.5f));

            // Stroke factor, which falls to 0 once the text middle is scoreSelectedTextSize away
            // from the centre.
            float drawnOffsetOfTransparent = 1.f - Math.min(1.f, Math.abs(
                    (float)textPaintRight.ascent()/2.0f + drawPositionY - center) / (scoreSelectedTextSize));

            // A value whose baseline is within half a cell of the centre becomes selected; rows
            // are a full cell apart, so at most one qualifies.
            if(Math.abs(drawPositionY - center) < cellHeight*2 &&
                    Math.abs(drawPositionY - center) < cellHeight/2)
                    selectedValueRight = scoreValue;

            // Прозрачность от размера
            textPaintRight.setAlpha((int)(102f*drawnOffsetOfSize + 153f));
            // Alpha runs from 153 at the edges to 255 at the centre, and stroke width from 0.1 to
            // 2.1.
            textPaintRight.setStrokeWidth(drawnOffsetOfTransparent*2f + 0.1f);
            textPaintRight.setTextSize(scoreTextSizeRight + drawnOffsetOfSize*(scoreSelectedTextSize - scoreTextSizeRight));

            // Text is centred on width - paddingRight - horizontalPadding.
            canvas.drawText(String.valueOf(scoreValue),
                    decorLine[X1] - horizontalPadding,
                    drawPositionY,
                    textPaintRight);
        }
    }

    // Отрисовка левого счета
    private void onDrawLeft(Canvas canvas){
        // Mirror of onDrawRight for the left wheel, with text centred on paddingLeft +
        // horizontalPadding.
        for (int scoreIndex = 0; scoreIndex < countVisible ; scoreIndex++) {
            int scoreValue = getVisibleValueLeft(scoreIndex);
            if(scoreValue < minOfRange || scoreValue > maxOfRange)
                // Если вне диапазона
                continue;

            float drawPositionY = getPositionValueLeft(scoreValue);

            // Example at density 1 with 38 px cells: a row whose middle is 19 px from the centre
            // gets 1 - 19/57 ≈ 0.67, so alpha (int)(102 * 0.67 + 153) = 221 and size 18 + 0.67 *
            // 16 ≈ 28.7.
            float drawnOffsetOfSize = 1.f - Math.min(1.f, Math.abs(
                    (float)textPaintLeft.ascent()/2.0f + drawPositionY - center) / (cellHeight*1.5f));

            float drawnOffsetOfTransparent = 1.f - Math.min(1.f, Math.abs(
                    (float)textPaintLeft.ascent()/2.0f + drawPositionY - center) / (scoreSelectedTextSize));

            // This assignment is how drags, flings and snaps change selectedValueLeft.
            if(Math.abs(drawPositionY - center) < cellHeight*2 &&
                    Math.abs(drawPositionY - center) < cellHeight/2)
                selectedValueLeft = scoreValue;

            // Прозрачность от размера
            textPaintLeft.setAlpha((int)(102f*drawnOffsetOfSize + 153f));
            textPaintLeft.setStrokeWidth(drawnOffsetOfTransparent*2f + 0.1f);
            textPaintLeft.setTextSize(scoreTextSizeLeft + drawnOffsetOfSize*(scoreSelectedTextSize - scoreTextSizeLeft));

            canvas.drawText(String.valueOf(scoreValue),
                    decorLine[X0] + horizontalPadding,
                    drawPositionY,
                    textPaintLeft);
        }
    }

    //---------------------------------------------------------------------------------------------

    private float getPositionValueLeft(int selectedValueLeft){
        // The float division and multiplication by cellHeight cancel up to rounding, so the result
        // is offset + v * cellHeight, with no snapping to whole cells.
        return getTopLeftY()/cellHeight*cellHeight + selectedValueLeft*cellHeight;
    }

    private float getPositionValueRight(int selectedValueRight){
        return getTopRightY()/cellHeight*cellHeight + selectedValueRight*cellHeight;
    }

    /**
     * The int cast truncates toward zero. With offset -68 and 38 px cells the first row is value
     * (int)(1.79) = 1. With offset 133 it is (int)(-3.5) = -3, and the negative values are then
     * skipped by the range check.
     */
    private int getVisibleValueRight(int indexOfVisible){
        // Переводит scrollOffset в индекс Value
        return (int)(-getTopRightY()/cellHeight) + indexOfVisible;
    }

    private int getVisibleValueLeft(int indexOfVisible){
        // Переводит scrollOffset в индекс Value
        return (int)(-getTopLeftY()/cellHeight) + indexOfVisible;
    }

    /**
     * Subtracting a value's drawn position from this gives center - v * cellHeight, the offset
     * that centres that value.
     */
    private float getCenterPositionLeft(){
        // Центральная позиция элемента на эркане
        return scrollOffsetLeft + center;
    }

    private float getCenterPositionRight(){
        // Центральная позиция элемента на эркане
        return scrollOffsetRight + center;
    }

    /**
     * The offset is the y at which value 0 is drawn.
     */
    private float getTopRightY(){
        // Позиция общего элемента на экране
        return scrollOffsetRight;
    }

    private float getTopLeftY(){
        // Позиция общего элемента на экране
        return scrollOffsetLeft;
    }

    //------------------------------------------ Управление ---------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and each listener filters by the half the gesture
        // started in. The detectors' results are ignored. The OnTouchListener has already seen the
        // event before this method runs.
        gestureDetectorLeft.onTouchEvent(event);
        gestureDetectorRight.onTouchEvent(event);

        return super.onTouchEvent(event);
    }

    /**
     * Left-wheel gestures, active only where x ≤ centerHorizontal - horizontalPadding (x ≤ 138 at
     * 360 px width and density 1). vaL holds the current fling or snap animation so that a new
     * touch can cancel it.
     */
    GestureDetector.SimpleOnGestureListener GestureListenerLeft =
            new GestureDetector.SimpleOnGestureListener() {
        ValueAnimator vaL;

        // ------------------------------------------------- Слушатилель нажатий --------------------------------------------
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if(e.getX() > centerHorizontal - horizontalPadding)
                return super.onSingleTapConfirmed(e);

            // Values grow downward, so a tap more than a cell below the centre steps to the next
            // higher value and a tap above it steps lower, clamped to the range. Taps in the
            // central band are not handled.
            if(e.getY() > center + cellHeight){
                selectedValueLeft = Math.min(maxOfRange, ++selectedValueLeft);
            } else if(e.getY() < center - cellHeight){
                selectedValueLeft = Math.max(minOfRange, --selectedValueLeft);
            } else return false;

            // With sign 0, the snap target depends only on the new selected value.
            targetStopping(0);

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Also called with null from the setters and from onTouch, so it must not read the
            // event.
            targetStopping(0);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Stops a running fling or snap when the finger lands. Cancelling a ValueAnimator also
            // fires onAnimationEnd, so a cancelled fling still queues a snap, which a following
            // drag cancels in turn.
            if(vaL != null && vaL.isStarted())
                vaL.cancel();

            return super.onDown(e);
        }
        // -----------------------------------------------------------------------------------------------

        // ------------------------------------------------------- Скроллинг -------------------------------------------------
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if(e1.getX() > centerHorizontal - horizontalPadding)
                return super.onFling(e1, e2, velocityX, velocityY);

            if(vaL != null && vaL.isStarted())
                vaL.cancel();

            isScrollingLeft = false;

            // The animated value is a speed in px/s, easing from |velocityY| down to
            // min(|velocityY|/30, 10). The duration is |velocityY|/1.55 ms, so a 3100 px/s fling
            // lasts 2000 ms and ends at 10 px/s.
            vaL = ValueAnimator.ofFloat(Math.abs(velocityY),
                    Math.min(Math.abs(velocityY)/30.f, 10));
            vaL.setDuration((long)Math.abs(velocityY/1.55f));
            vaL.setInterpolator(new DecelerateInterpolator());

            vaL.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Play time of the previous frame, so each update moves the wheel by speed times
                // elapsed milliseconds divided by 1000.
                long lastTime = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    onComputeScroll((Float) valueAnimator.getAnimatedValue(),
                            lastTime,
                            valueAnimator.getCurrentPlayTime(),
                            valueAnimator.getDuration(),
                            Math.signum(velocityY));

                    lastTime = valueAnimator.getCurrentPlayTime();
                }
            });

            vaL.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // After the fling, snap to whichever value onDraw last marked as centred.
                    targetStopping(Math.signum(velocityY));
                }
            });

            vaL.start();

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if(e1.getX() > centerHorizontal - horizontalPadding)
                return super.onScroll(e1, e2, distanceX, distanceY);

            // Only mostly vertical drags scroll. distanceY is the old y minus the new y, hence the
            // negation.
            if(Math.abs(distanceY) > Math.abs(distanceX)){
                if(vaL != null && vaL.isStarted())
                    vaL.cancel();

                scrollOffsetLeft += -distanceY;

                if(scrollOffsetLeft > virtualHeightOffsetEdge){
                    scrollOffsetLeft = virtualHeightOffsetEdge;
                }
                if (scrollOffsetLeft < -virtualHeight + virtualHeightOffsetEdge ){
                    scrollOffsetLeft = -virtualHeight + virtualHeightOffsetEdge;
                }

                // Marks a drag so that onTouch snaps on release and validation waits.
                isScrollingLeft = true;

                invalidate();

                return true;
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        private void onComputeScroll(float speed,  long lastTime, long currentPlayTime,  long duration,  float sign) {
            // Speed is in px/s and the time step in ms, hence the /1000: 3100 px/s over a 16 ms
            // frame moves 49.6 px. A positive sign (a downward fling) raises the offset, bringing
            // smaller values to the centre.
            scrollOffsetLeft += sign*speed/1000*(currentPlayTime-lastTime);

            if(scrollOffsetLeft > virtualHeightOffsetEdge){
                scrollOffsetLeft = virtualHeightOffsetEdge;
            }
            if (scrollOffsetLeft < -virtualHeight + virtualHeightOffsetEdge ){
                scrollOffsetLeft = -virtualHeight + virtualHeightOffsetEdge;
            }

            invalidate();
        }

        // Animates the offset over 200 ms, after a 10 ms delay, to the position that centres
        // selectedValueLeft, redrawing on each frame.
        public void targetStopping(float sign) {
            vaL = ValueAnimator.ofFloat(scrollOffsetLeft, computeNextPosition(sign));
            vaL.setDuration(200);
            vaL.setInterpolator(new DecelerateInterpolator());
            vaL.setStartDelay(10);
            vaL.addUpdateListener(animation -> {
                scrollOffsetLeft = (Float) animation.getAnimatedValue();

                invalidate();
            });
            vaL.start();
        }

        private float computeNextPosition(float sign) {
            // getPositionValueLeft already includes scrollOffsetLeft, so the returned sum does not
            // depend on the current offset, and sign does not change it.
            float helpOffset = center - getPositionValueLeft(selectedValueLeft)
                    + textPaintLeft.descent()*2.4f;

            return scrollOffsetLeft + helpOffset;
        }
    };

    /**
     * Right-wheel counterpart, active only where x ≥ centerHorizontal + horizontalPadding (x ≥ 222
     * at 360 px width and density 1). The strip between the two bounds belongs to neither wheel.
     */
    GestureDetector.SimpleOnGestureListener GestureListenerRight = new GestureDetector.SimpleOnGestureListener(){
        ValueAnimator vaR;

        //-------------------------------------------------------- Слушатель нажатий -------------------------------------------------
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if(e.getX() < centerHorizontal + horizontalPadding)
                return super.onSingleTapConfirmed(e);

            if(e.getY() > center + cellHeight){
                selectedValueRight = Math.min(maxOfRange, ++selectedValueRight);
            } else if(e.getY() < center - cellHeight){
                selectedValueRight = Math.max(minOfRange, --selectedValueRight);
            } else return false;

            targetStopping(0);

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
           targetStopping(0);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            if(vaR != null && vaR.isStarted())
                vaR.cancel();

            return super.onDown(e);
        }
        //------------------------------------------------------------------------------------------------------------------------------

        //----------------------------------------------------------- Скроллинг ------------------------------------------------------
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if(e1.getX() < centerHorizontal + horizontalPadding)
                return super.onFling(e1, e2, velocityX, velocityY);

            if(vaR != null && vaR.isStarted())
                vaR.cancel();

            isScrollingRight = false;

            // Unlike the left wheel, the speed here always eases down to a fixed 10 px/s.
            vaR = ValueAnimator.ofFloat(Math.abs(velocityY),
                    10);
            vaR.setDuration((long)Math.abs(velocityY/1.55f));
            vaR.setInterpolator(new DecelerateInterpolator());

            vaR.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                long lastTime = 0;
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    onComputeScroll((Float) valueAnimator.getAnimatedValue(),
                            lastTime,
                            valueAnimator.getCurrentPlayTime(),
                            valueAnimator.getDuration(),
                            Math.signum(velocityY));

                    lastTime = valueAnimator.getCurrentPlayTime();
                }
            });

            vaR.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    targetStopping(Math.signum(velocityY));
                }
            });

            vaR.start();

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if(e1.getX() < centerHorizontal + horizontalPadding)
                return super.onScroll(e1, e2, distanceX, distanceY);

            if(Math.abs(distanceY) > Math.abs(distanceX)){
                if(vaR != null && vaR.isStarted())
                    vaR.cancel();

                scrollOffsetRight += -distanceY;

                if(scrollOffsetRight > virtualHeightOffsetEdge){
                    scrollOffsetRight = virtualHeightOffsetEdge;
                }
                if (scrollOffsetRight < -virtualHeight + virtualHeightOffsetEdge ){
                    scrollOffsetRight = -virtualHeight + virtualHeightOffsetEdge;
                }

                isScrollingRight = true;

                invalidate();

                // Returns false where the left wheel returns true; onTouchEvent ignores both
                // results.
                return false;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        private void onComputeScroll(float speed,  long lastTime, long currentPlayTime,  long duration,  float sign) {
            scrollOffsetRight += sign*speed/1000*(currentPlayTime-lastTime);

            if(scrollOffsetRight > virtualHeightOffsetEdge){
                scrollOffsetRight = virtualHeightOffsetEdge;
            }
            if (scrollOffsetRight < -virtualHeight + virtualHeightOffsetEdge ){
                scrollOffsetRight = -virtualHeight + virtualHeightOffsetEdge;
            }

            invalidate();
        }

        private void targetStopping(float sign){

            vaR = ValueAnimator.ofFloat(scrollOffsetRight, computeNextPosition(sign));

            vaR.setDuration(200);
            vaR.setInterpolator(new DecelerateInterpolator());
            vaR.addUpdateListener(animation -> {
                scrollOffsetRight = (Float) animation.getAnimatedValue();

                invalidate();
            });
            vaR.setStartDelay(10);
            vaR.start();
        }
        //-----------------------------------------------------------------------------------------------------------------------
        private float computeNextPosition(float sign) {
            float helpOffset = center - getPositionValueRight(selectedValueRight)
                    + textPaintRight.descent()*2.4f;

            return scrollOffsetRight + helpOffset;
        }
    };

    /**
     * Field initializers run in textual order, so both listeners already exist when these
     * detectors are built.
     */
    final GestureDetector gestureDetectorLeft =
            new GestureDetector(getContext(), GestureListenerLeft);
    final GestureDetector gestureDetectorRight =
            new GestureDetector(getContext(), GestureListenerRight);
    //---------------------------------------------------------------------------------------------

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On release after a drag, snap the dragged wheel. This runs before onTouchEvent feeds the
        // detectors, so if the release is a fling, onFling cancels this snap and starts its own.
        if (event.getAction() == MotionEvent.ACTION_UP){
            if(isScrollingLeft){
                isScrollingLeft = false;
                GestureListenerLeft.onLongPress(null);
            }
            if(isScrollingRight){
                isScrollingRight = false;
                GestureListenerRight.onLongPress(null);
            }
        }
        // Returning false lets onTouchEvent still run for every event.
        return false;
    }

    /**
     * Receives true when the two centred values differ or allowDraw is set.
     */
    public interface ScoreValidation {
        void isValidScore(boolean valid);
    }

    public void addValidListener(ScoreValidation validation) {
        this.validation = validation;
    }

    public void allowDrawValue(boolean allowDraw) {
        this.allowDraw = allowDraw;
    }

    //-------------------------------------------------------------------------------------------------------------------------------------

    private final float scaleDp = getResources().getDisplayMetrics().density;
    /**
     * Paddings scale with density and text sizes with scaledDensity, so text follows the user's
     * font scale.
     */
    private final float scaleSp = getResources().getDisplayMetrics().scaledDensity;

    private final float scoreSelectedTextSize = 34*scaleSp;
    private final float scoreTextSizeLeft = 18*scaleSp;
    private final float scoreTextSizeRight = 18*scaleSp;

    private final float verticalPadding = 20*scaleDp;
    private final float horizontalPadding = 42*scaleDp;

    /**
     * Total scroll length, one cell per step of the range: at density 1 it is 250 * 18 + 250 * 20
     * = 9500 px, giving offsets from -9367 to 133 with a 7-row view.
     */
    private final int virtualHeight = (int)(
            Math.abs(maxOfRange - minOfRange)*scoreTextSizeLeft
                    + Math.abs(maxOfRange - minOfRange)*verticalPadding + 0.5f);

    /**
     * Row pitch, 38 px at density 1; spacing, hit bands and scroll maths all use it.
     */
    private final float cellHeight = scoreTextSizeLeft + verticalPadding;

    private final Paint decorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int colorWhite = getResources().getColor(R.color.colorWhite);
    private final Paint textPaintLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaintRight = new Paint(Paint.ANTI_ALIAS_FLAG);
}
