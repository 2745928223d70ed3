/*
 * A TextView that counts down days, hours and minutes to an activity's start or end, ticking once
 * a second by posting itself as a Runnable. setActivityTime stores the times and status, then
 * calls startTimeCount. startTimeCount picks the target by statue, splits the remaining
 * milliseconds with DateUtils.getCountDown and starts run. Each run decrements one second, formats
 * the text and reposts; at zero it advances statue and restarts. setScreenListener stops ticking
 * when the screen goes off and, on unlock, adds the elapsed wall time to currentTime and restarts.
 */
package com.jaldanor.yunji.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaldanor.yunji.R;
import com.jaldanor.yunji.listener.ScreenListener;
import com.jaldanor.yunji.utils.DateUtils;
import com.jaldanor.yunji.utils.KLog;

/**
 * 时间组件 需要设置参数
 *
 */
public class TimeTextView extends TextView implements Runnable {
	/**
	 * 剩余的天、时、分、秒
	 */
	private long mday, mhour, mmin, msecond;
	/**
	 * Gate checked at the top of run; false stops reposting, so the countdown halts after the tick
	 * already posted.
	 */
	private boolean run = false;
	private long[] times;
	Paint mPaint;

	private long startTime;
	private long endTime;
	/**
	 * The "now" reference supplied by the caller. It does not advance per tick; only an unlock or
	 * a change from status 1 to 2 moves it.
	 */
	private long currentTime;
	/**
	 * 1 counts down to startTime, 2 or 3 count down to endTime, and any other value shows the
	 * ended text. The countdown sets 4 when it ends.
	 */
	private int statue = 0;
	/**
	 * Set only by setActivityTime. While it is false, run neither adds the start/end suffix nor
	 * changes status.
	 */
	private boolean isCycleFlag = false;
	private Context mContext;

	/**
	 * 屏幕管理
	 */
	private ScreenListener mScreenListener;
	/**
	 * 开始时间，作为锁屏时校验
	 */
	protected long mScrrenTimes;

	public TimeTextView(Context context) {
		this(context, null);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mPaint = new Paint();
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TimeTextView);
		// The attribute array is recycled without any attribute being read.
		a.recycle();
	}

	/**
	 * 监听锁屏与解锁，解锁后校正倒计时
	 * 
	 * @param mScreenListener
	 */
	public void setScreenListener(ScreenListener mScreenListener) {
		this.mScreenListener = mScreenListener;
		// A null listener gets a local fallback for registration, but the field keeps the null
		// that was passed in.
		ScreenListener screenListener = mScreenListener;
		if (screenListener == null) {
			screenListener = new ScreenListener(mContext);
		}

		screenListener.begin(new ScreenListener.ScreenStateListener() {
			@Override
			public void onUserPresent() {
				KLog.e("====TimeTextView=解锁==");
				long currentTime = System.currentTimeMillis();
				// Because currentTime stays fixed between baselines, adding all wall time since
				// mScrrenTimes restores the true remaining time. For example, a baseline at
				// 10:00:00 and an unlock at 10:05:00 add 300000 ms.
				long residueTemp = currentTime - mScrrenTimes;
				TimeTextView.this.currentTime = TimeTextView.this.currentTime
						+ residueTemp;
				mScrrenTimes = currentTime;
				startTimeCount();
			}

			@Override
			public void onScreenOn() {
				KLog.e("===TimeTextView==开屏==");
			}

			@Override
			public void onScreenOff() {
				KLog.e("====TimeTextView=锁屏==");
				// The next posted tick sees run false and does not repost.
				run = false;
			}
		});
	}

	/**
	 * ts must hold at least four values: days, hours, minutes and seconds.
	 */
	public void setTimes(long[] ts) {
		times = ts;
		mday = ts[0];
		mhour = ts[1];
		mmin = ts[2];
		msecond = ts[3];
	}

	public void setActivityTime(long startTime, long endTime, long currentTime,
			int statue) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.currentTime = currentTime;
		this.statue = statue;
		this.isCycleFlag = true;
		// Baseline for the unlock correction in setScreenListener.
		mScrrenTimes = System.currentTimeMillis();

		startTimeCount();
	}

	private void startTimeCount() {
		// A tick still posted from an earlier start would run a second loop.
		removeCallbacks(this);
		try {
			if (statue == 1) {
				// Milliseconds left until the start, or until the end in the branch below.
				long startResidueTime = startTime - currentTime;
				setTimes(DateUtils.getCountDown(startResidueTime));
				run = true;
				run();
			} else if (statue == 2 || statue == 3) {
				long endResidueTime = endTime - currentTime;
				setTimes(DateUtils.getCountDown(endResidueTime));
				run = true;
				run();
			} else {
				setText(R.string.special_activityend);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 计算剩余时间
	 */
	private void ComputeTime() {
		// Borrows down through the units; for example, 1d 0h 0m 0s becomes 0d 23h 59m 59s.
		msecond--;
		if (msecond < 0) {
			mmin--;
			msecond = 59;
			if (mmin < 0) {
				mmin = 59;
				mhour--;
				if (mhour < 0) {
					mhour = 23;
					mday--;
				}
			}
		}
	}

	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	@Override
	public void run() {
		if (run) {
			ComputeTime();
			String hour = mhour < 10 ? "0" + mhour : "" + mhour;
			String minute = mmin < 10 ? "0" + mmin : "" + mmin;
			String secondsStr = msecond < 10 ? "0" + msecond : "" + msecond;
			// Seconds are not included; for example, 2 days, 5 hours and 7 minutes show as
			// "2天05时07分钟".
			String strTime = mday + "天" + hour + "时" + minute + "分钟";

			if (isCycleFlag) {
				// At zero, statue moves from 1 to 2, or from 2 or 3 to 4, and the countdown
				// restarts, from startTime for 2. For 4 that means showing the ended text.
				if (isEndStatue()) {
					if (statue == 1) {
						statue = 2;
						// The end countdown measures from startTime, the moment the start was
						// reached, and the unlock baseline resets to now.
						currentTime = startTime;
						mScrrenTimes = System.currentTimeMillis();
					} else if (statue == 2 || statue == 3) {
						statue = 4;
					}
					startTimeCount();
					return;
				}

				if (statue == 1) {
					strTime += "后开始";
				} else if (statue == 2 || statue == 3) {
					strTime += "后结束";
				}
			} else if (isEndStatue()) {
			}
			setText(strTime);
			// Schedules the next one-second tick on this view.
			postDelayed(this, 1000);
		}
	}

	private boolean isEndStatue() {
		// Checked after the decrement, so going from 0d 0h 0m 1s to zero ends the phase on that
		// tick.
		if (mday <= 0 && mhour == 0 && mmin == 0 && msecond == 0) {
			return true;
		} else {
			return false;
		}
	}
}
