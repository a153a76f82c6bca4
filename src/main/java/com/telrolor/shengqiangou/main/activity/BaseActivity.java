/*
 * Base screen that feeds its lifecycle into a BehaviorSubject for RxLifecycle. It binds views with
 * ButterKnife after setting the layout from getLayoutId, then runs the subclass hooks. It also
 * offers a scroll listener that toggles a move-to-top control.
 */
package com.telrolor.shengqiangou.main.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of the app's screens: content view, view binding, then the hooks in this order:
 * initIntent, loadData (it may finish the screen, which stops here), initView, initViews, initData,
 * setupRecycler, initListener, initEvents.
 */
public abstract class BaseActivity extends AppCompatActivity {

    // screenWidth is the screen's width; screenHeight and unitSize are a twelfth of its height, the
    // height of one bar.
    public int screenWidth;
    public int screenHeight;
    public int unitSize;

    public TextView emptyText;
    public View emptyLoading;

    public Unbinder unbinder;

    /**
     * A BehaviorSubject replays the latest event to new subscribers, so a stream bound late still
     * starts from the screen's current state.
     */
    private final BehaviorSubject<ActivityEvent> lifecycle = BehaviorSubject.create();

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // The threshold is screenHeight, one twelfth of the screen: on a 1920 px screen the
            // control shows once the list has scrolled past 160 px.
            if (recyclerView.computeVerticalScrollOffset() > screenHeight) {
                showMoveTop();
            } else {
                hideMoveTop();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.onNext(ActivityEvent.CREATE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // Integer division: a screen 2340 px tall gives 195.
        screenHeight = metrics.heightPixels / 12;
        unitSize = screenHeight;
        setContentView(getLayoutId());
        // Binding must follow setContentView, since ButterKnife finds the fields' views in the
        // content just set.
        unbinder = ButterKnife.bind(this);
        initIntent();
        loadData();
        // If loadData finished the screen, the remaining hooks are skipped; onDestroy still runs
        // later and unbinds.
        if (isFinishing()) {
            return;
        }
        initView();
        initViews();
        initData();
        setupRecycler();
        initListener();
        initEvents();
    }

    public abstract int getLayoutId();

    public void initIntent() {
    }

    public void loadData() {
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initData() {
    }

    public void setupRecycler() {
    }

    public void initListener() {
    }

    public void initEvents() {
    }

    /**
     * Called on every scroll event, so implementations should be cheap and tolerate repeated
     * calls.
     */
    public void showMoveTop() {
    }

    public void hideMoveTop() {
    }

    public void onLoadStart() {
    }

    public void onLoadError() {
    }

    /**
     * Binds a stream to this screen: it ends when the given lifecycle event comes.
     */
    public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycle, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // Teardown events go out before super and start-up events after it, so bound streams end
        // before the platform stops the screen and begin only after it has started.
        lifecycle.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.onNext(ActivityEvent.DESTROY);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
