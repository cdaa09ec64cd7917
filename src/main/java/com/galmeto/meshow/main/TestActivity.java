/*
 * A test screen whose onCreate wires up a series of demo widgets and calls: a masked text view
 * showing the injected info string, rounded and blurred images, image loads that log bitmap
 * memory, Bezier path animations, a script string parsed on a thread pool, and a chained short-URL
 * then long-URL request. ViewBinder.bind has to run after setContentView, because maskText is read
 * right after it. Two nested text views show drawing tricks. MusicTxtView overdraws its text in
 * red, clipped partway through a character. MaskTextView renders its text into an offscreen layer
 * and cuts it with a striped mask bitmap that is rebuilt on every measure pass.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;

import com.galmeto.complib.viewbind.ViewBinder;
import com.galmeto.kkannotation.Autowired;
import com.galmeto.kkannotation.Bind;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkchat.KKChatTestActivity;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.beauty.BeautySetting;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetLongUrlReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetShortUrlReq;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.KKScript;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.animator.KKAnimatorFactory;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkimageview.view.GaussianBlurImageView;
import com.galmeto.kkimageview.view.RoundAngleImageView;
import com.galmeto.meshow.AppValidUtils;
import com.galmeto.meshow.R;

@Route(path = "/testT", desc = "测试")
public class TestActivity extends BaseActivity {

    /**
     * Stays null until ViewBinder.bind in onCreate looks up R.id.info; the layout must hold a
     * MaskTextView under that id, or the cast fails.
     */
    @Bind(R.id.info)
    public MaskTextView maskText;
    private Button startButton;
    private Button endButton;

    /**
     * Read from the intent's "info" string extra by the router injector; if the extra is absent it
     * stays null, and onCreate then shows the literal text "null" in front of the message.
     */
    @Autowired
    public String info;
    /**
     * Forwards each string to handleResult, which logs it twice: once through logResult and once
     * with its own tag text.
     */
    Callback1<String> resultCallback = s -> handleResult(s);
    int counter = 0;

    private void logViewMemory(ImageView view) {
        logImageMemory(view);
    }

    private void showExitDialog() {
        new KKDialog.Builder(this)
                .setTitle("haha")
                .setMessage("content").create2().show();

    }

    /**
     * Sums the per-character widths, rounding each one up before adding, so the total can exceed
     * the paint's fractional measure. For example, widths 10.2 and 11.5 give 11 + 12 = 23. A null
     * or empty text returns 0 without touching the paint.
     */
    public static int measureTextWidth(Paint paint, String text) {
        int ret = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                ret += (int) Math.ceil(widths[j]);
            }
        }
        return ret;
    }

    /**
     * Animates the view along a path built from three points: top centre at 50dp, centre at 750dp,
     * then (singleLineDistance, height). The animation lasts 2 seconds.
     */
    private void startBezierAnimation(int bezierId, int singleLineDistance, int height) {
        View view = findViewById(bezierId);
        KKAnimatorFactory.builder()
                .addPoint(Global.screenWidth / 2, Util.dpToPx2(50))
                .addPoint(Global.screenWidth / 2, Util.dpToPx2(750))
                .addPoint(singleLineDistance, height)
                .setDuration(2000)
                .setTarget(view)
                .build()
                .start();
    }

    private void handleResult(String s) {
        logResult(s);
        Log.d("hsw", "test=result in main callback1 " + s + " " + this);
    }

    /**
     * The second stage of the chain started in initApngViews. It logs the now-loaded gif view,
     * loads the app icon into the other view at a 30x30 size, then posts the memory log for that
     * view so it runs on a later main-loop pass rather than straight after the load call.
     */
    private void loadApngPair(ImageView gif, ImageView view) {
        logImageMemory(gif);
        GlideUtil.loadImageResWithModifier(
                view,
                R.drawable.app_icon,
                imageRequestModifier -> imageRequestModifier
                        .setSize(30, 30)
        );
        gif.post(() -> logViewMemory(view));
    }

    /**
     * Only a BitmapDrawable yields a bitmap. Any other drawable type returns silently, and only a
     * null drawable gets its own log line.
     */
    private void logImageMemory(ImageView gif) {
        Drawable drawable = gif.getDrawable();
        if (drawable != null) {
            Bitmap bm = null;
            if (drawable instanceof BitmapDrawable) {
                bm = ((BitmapDrawable) drawable).getBitmap();
            }
            if (bm == null) return;
            Log.d("hsw", "image memory bitmap width = " + bm.getWidth() + " bitmap height = " + bm.getHeight());
            // getAllocationByteCount exists only from API 19, so older devices log just the
            // dimensions.
            if (Build.VERSION.SDK_INT >= 19) {
                Log.d("hsw", "image memory usage = " + bm.getAllocationByteCount());
            }
        } else {
            Log.d("hsw", "image memory drawable is null!");
        }
    }

    /**
     * Starts a two-step chain: load into apng, then post loadApngPair, which itself posts the log
     * for apng2. Each step runs after the previous one has been handed back to the main loop.
     */
    private void initApngViews() {
        ImageView view = findViewById(R.id.apng2);
        ImageView gif = findViewById(R.id.apng);
        GlideUtil.loadImageRes(
                gif,
                R.drawable.app_icon
        );
        gif.post(() -> loadApngPair(gif, view));
    }

    private void openChatTest(View view) {
        startActivity(new Intent(this, KKChatTestActivity.class));
    }

    public static class TestModel {

    }

    /**
     * Draws the same string in blue, then in red clipped to a left portion, so the red appears to
     * have progressed partway through the text.
     */
    public static class MusicTxtView extends AppCompatTextView {
        Paint bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float baseline = 35;


        public MusicTxtView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaints();
        }

        private void initPaints() {
            bluePaint.setTextSize(Util.dpToPx2(22));
            bluePaint.setColor(Color.BLUE);
            redPaint.setTextSize(Util.dpToPx2(22));
            redPaint.setColor(Color.RED);
            // Centres the glyphs vertically in a band 22dp tall: half of (|ascent| - descent) plus
            // half the band. For example, ascent -40, descent 10 and a band of 44px give 15 + 22 =
            // 37.
            baseline = (Math.abs(redPaint.ascent()) - redPaint.descent()) / 2f + Util.dpToPx2(22) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {

            canvas.drawText("我是中国人", 0, baseline, bluePaint);
            // clip the red copy at the middle of the third character
            int measureWidth = TestActivity.measureTextWidth(redPaint, "我是")
                    + TestActivity.measureTextWidth(redPaint, "中") / 2;
            // The save/restore pair confines the clip to the red pass, so super.onDraw afterwards
            // draws unclipped over both custom passes.
            canvas.save();
            canvas.clipRect(0, 0, measureWidth, Util.dpToPx2(22));
            canvas.drawText("我是中国人", 0, baseline, redPaint);
            canvas.restore();
            super.onDraw(canvas);
        }

        public MusicTxtView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initPaints();
        }
    }

    /**
     * Renders the normal TextView text, then erases it wherever the stripe mask is opaque, leaving
     * only the outer thirds of the text visible.
     */
    public static class MaskTextView extends AppCompatTextView {

        Bitmap transparentBitmap;
        Bitmap magentaBitmap;
        /**
         * DST_OUT keeps destination pixels only where the source is transparent, so opaque mask
         * pixels erase text and transparent ones leave it.
         */
        PorterDuffXfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        {
            // This initializer runs for both constructors and switches the view to a software
            // layer, so the layer and xfermode compositing in onDraw are done in software.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        int measuredWidth;
        int measuredHeight;

        public MaskTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        protected void onDraw(Canvas canvas) {
            // The offscreen layer keeps the erase confined to the text's own pixels rather than
            // whatever is already on the canvas. It relies on onMeasure having set the sizes and
            // created transparentBitmap.
            int save = canvas.saveLayer(0, 0, measuredWidth, measuredHeight, maskPaint);
            super.onDraw(canvas);
            maskPaint.setXfermode(clearXfermode);
            canvas.drawBitmap(transparentBitmap,0,0,maskPaint);
            // Clears the xfermode so the shared paint is plain again when it is passed to
            // saveLayer on the next draw.
            maskPaint.setXfermode(null);
            canvas.restoreToCount(save);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Both bitmaps are recreated on every measure pass at the measured size; a measured
            // width or height of 0 makes Bitmap.createBitmap throw.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            transparentBitmap = createStripeMask(measuredWidth, measuredHeight);
            magentaBitmap = createMagentaBitmap(measuredWidth, measuredHeight);
        }

        public Bitmap createMagentaBitmap(int width,int height){
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#ff00ff"));
            Rect rect = new Rect(0,0,width, height);
            canvas.drawRect(rect,paint);
            return bitmap;
        }

        /**
         * Splits the width into thirds using integer division, so any remainder goes to the right
         * stripe. For example, width 301 gives stripe 100: [0,100) and [200,301) get alpha 00,
         * which on a new transparent bitmap leaves them transparent. [100,200) is opaque white.
         */
        public Bitmap createStripeMask(int width, int height) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor("#00ffffff"));
            int stripeWidth = width / 3;
            Rect rect = new Rect(0, 0, stripeWidth, height);
            canvas.drawRect(rect, paint);
            rect.left = stripeWidth * 2;
            rect.right = width;
            canvas.drawRect(rect, paint);

            // A six-digit colour parses as fully opaque, so this middle stripe is the part the
            // DST_OUT pass erases.
            paint.setColor(Color.parseColor("#ffffff"));
            rect.left = stripeWidth;
            rect.right = stripeWidth * 2;
            canvas.drawRect(rect, paint);
            return bitmap;
        }


        public MaskTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Must follow setContentView; maskText is dereferenced two lines later.
        ViewBinder.bind(this);
        Log.e(TAG, ">>>onCreate RoomLauncher eeee " + this.getClass().getSimpleName());
        Log.e(TAG, ">>>onCreate RoomLauncher eeee " + maskText.getId());
        Log.d(TAG, ">>>onCreate RoomLauncher ddddd " + info);
        System.out.println(TAG + ">>>onCreate RoomLaunche syso");
        System.out.println(TAG + ">>>onCreate RoomLaunche syso" + this.getClass().getSimpleName());
        Log.i(TAG, ">>>onCreate RoomLauncher test " + info);
        maskText.setText(info + "假装我是一条弹幕，一条有思想的弹幕");
        String test = "哈哈\n\t哈哈";
        // The character class matches a newline, a literal '|' and a carriage return but not a
        // tab, so "哈哈\n\t哈哈" becomes "哈哈\t哈哈".
        test = test.replaceAll("[\n|\r]", "");
        Util.showToast("haha " + Util.getAppInfo(this) + " " + test);

        RoundAngleImageView imageView = findViewById(R.id.img);
        imageView .setImage(R.drawable.kk_namecard_stealth);
        imageView.setRadius(Util.dpToPx2(50));
        imageView.setRadii(0x00EE0F0F, Util.dpToPx2(10));
        imageView.setCorners(true,false,true,false);


        GaussianBlurImageView background = findViewById(R.id.gaussian);
        background .setImage(R.drawable.kk_namecard_stealth);
        placeholderSetup();
        startButton = findViewById(R.id.start_bt);
        // Opens the chat test screen.
        startButton.setOnClickListener(view -> openChatTest(view));
        endButton = findViewById(R.id.end_bt);
        endButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.beauty_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("lzy", "getSelectBeautySkinGearNum---" + GsonUtil.toJson(BeautySetting.getInstance().getSelectBeautySkinGearNum()));
            }
        });

        initApngViews();

        AnimProgressBar progressBar = findViewById(R.id.kk_loading_progress);
        progressBar.showLoading();
        placeholderInit();
        new AppValidUtils(this).isCertValid();


        KKScript.KKScriptStringParser parser = new KKScript.KKScriptStringParser()
                .setText("c=$0&a=$visitor&uid=$user.userId&n=$user.nickName&ver=$util.verCode")
                .setArgs("111","222");
        // The parse runs on a pool thread, and only its result is logged.
        KKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Log.d("KKScript",parser.parse());
            }
        });

        // Splits the screen into ninths, and the odd multiples become end x positions. For
        // example, width 1080 gives w = 120 and ends at 120, 360, 600 and 840, in rows at 150dp
        // and 250dp.
        int w = Global.screenWidth / 9;
        int h = Util.dpToPx2(150);

        startBezierAnimation(R.id.bezier2, w*3, h);
        startBezierAnimation(R.id.bezier3, w*5, h);
        startBezierAnimation(R.id.bezier4, w*7, h);

        startBezierAnimation(R.id.bezier5, w, Util.dpToPx2(250));
        startBezierAnimation(R.id.bezier6, w*3, Util.dpToPx2(250));
        startBezierAnimation(R.id.bezier7, w*5, Util.dpToPx2(250));
        startBezierAnimation(R.id.bezier8, w*7, Util.dpToPx2(250));
        View view = findViewById(R.id.bezier);
        // Same start points as startBezierAnimation, with extra points added from a flat list of
        // values and a 5-second duration.
        KKAnimatorFactory.builder()
                .addPoint(Global.screenWidth / 2, Util.dpToPx2(50))
                .addPoint(Global.screenWidth / 2, Util.dpToPx2(750))
                .addPoints(500f,600f,700f,100f,400f,900f,300f,100f,w, h)
                .setDuration(5000)
                .setTarget(view)
                .build()
                .start();
        // The long-URL request is sent only from inside the short-URL callback, using its returned
        // value, so the two requests always run in that order.
        HttpTaskManager.getInstance()
                .post(new GetShortUrlReq("he+llo+hi", new IHttpCallback<SingleValueParser<String>>() {
                    @Override
                    public void onResult(SingleValueParser<String> parser) throws Exception {
                        Log.d("hsw", "get short by post " + parser.getValue());
                        HttpTaskManager.getInstance().post(new GetLongUrlReq(parser.getValue(), new IHttpCallback<SingleValueParser<String>>() {
                            @Override
                            public void onResult(SingleValueParser<String> parser) throws Exception {
                                Log.d("hsw", "get long by post  " + parser.getValue());
                            }
                        }));
                    }
                }));
    }


    private void placeholderSetup() {
    }

    @Override
    public void onBackPressed() {
        // The dialog is shown and the inherited back handling still runs right after, without
        // waiting for a choice in the dialog.
        showExitDialog();
        super.onBackPressed();
    }


    private void placeholderInit() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called by handleResult; it logs the string together with this activity instance.
     */
    public void logResult(String s) {
        Log.d("hsw", "test=result in main " + s + " " + this);
    }

}
