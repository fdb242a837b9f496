/*
 * Tracks app usage sessions from Activity lifecycle callbacks and reports them to a
 * SessionListener. Started activities are counted, and the session ends when that count falls to
 * zero. A resume restarts an ended session, and begins a new session ID after a long gap. A pause
 * reports how long that activity was shown and the interval since the last report. A repeating
 * handler task reports intervals while the session is active, and a broadcast receiver can report
 * once and deactivate it. The instance shares sessionActive, sessionId, lastReportTime and the
 * clock baseline across these paths, and start must run before any of them.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.rentarex.LogHelper;
import app.strings.StringDecoder;
import app.tracking.AppContext;
import app.tracking.AppUtils;
import app.tracking.AnalyticsSdk;

/**
 * 用于跟踪/报告应用程序活动/会话的助手类
 */
public class SessionTracker {

	private final String TAG = StringDecoder.decode(new byte[]{}, "");

	private boolean DEBUG = false;
	/**
	 * 会话状态，如果为true，则表明会话期间处于活动状态
	 */
	private boolean sessionActive = true;
	/**
	 * 广播接收器
	 */
	private ActionReceiver actionReceiver;

	// 是否为新会话
	private boolean newSession = true;
	private boolean unusedFlag = false;
	private boolean unusedFlagTwo = false;

	/**
	 * 会话开始时间
	 */
	private long sessionStartTime = 0;
	/**
	 * 不受系统时间改变影响的经过毫秒数时钟
	 */
	private long baseElapsedRealtime = SystemClock.elapsedRealtime();
	/**
	 * 基本时间，包括当前系统时钟
	 */
	private long baseWallClockTime = System.currentTimeMillis();
	/**
	 * 活动栈
	 */
	private List<Activity> activityStack = null;
	/**
	 * 已启动的Activity数量，降为0时结束会话
	 */
	private int startedActivityCount = 0;

	/**
	 * 当前会话ID
	 */
	private String sessionId = StringDecoder.decode(new byte[]{}, "");
	/**
	 * Start time of the session that owns the current sessionId; it stays unchanged when a session
	 * restarts but keeps its ID.
	 */
	private long sessionBaseTime = 0;
	/**
	 * 最后一次定时上报时间
	 */
	private long lastReportTime = 0;
	/**
	 * 定时报告间隔（秒）
	 */
	private long reportIntervalSeconds = 30;

	/**
	 * 键：活动名称 值：活动开始时间
	 */
	private final Map<String, Long> activityResumeTimes = new LinkedHashMap<String, Long>();

	/**
	 * 已初始化
	 */
	private static boolean initialized = false;

	/**
	 * Reseeded from both clocks in each beginNewSession before drawing the ID suffix.
	 */
	private final Random random = new Random();

	private SessionListener listener;
	private Activity currentActivity;

	/**
	 * 初始化会话跟踪：注册广播接收器和Activity生命周期回调，开始会话并启动定时上报。只会执行一次。
	 * 
	 * @param context
	 *            上下文
	 * @param sessionListener
	 *            会话监听器
	 */
	public void start(Context context, SessionListener sessionListener) {
		// The flag is static, so this guard blocks a second start on any instance, not just this
		// one.
		if (initialized) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			return;
		}

		// 重置时间
		resetClock();

		// 注册广播接收器
		this.actionReceiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(StringDecoder.decode(new byte[]{}, ""));
		filter.addAction(StringDecoder.decode(new byte[]{}, ""));
		filter.addAction(StringDecoder.decode(new byte[]{}, ""));
		context.getApplicationContext().registerReceiver(actionReceiver, filter);

		// 是否Debug模式
		Application application = (Application) context.getApplicationContext();
		// DEBUG gates every logDebug call, so it must be set before startSession logs.
		DEBUG = isDebuggable(context);

		// 清空Activity引用列表
		if (activityStack != null) {
			activityStack.clear();
		}
		activityStack = new LinkedList<Activity>();

		// The listener is assigned before startSession so that its onSessionStart call reaches it.
		this.listener = sessionListener;
		// 启动会话
		startSession();

		// 注册Activity的生命周期事件
		registerLifecycleCallbacks(application);

		// 启动间隔上报
		AppContext.getHandler().postDelayed(reportRunnable, reportIntervalSeconds * 1000);

		// Set only after everything above succeeds, so a call that throws earlier can be retried.
		initialized = true;
	}

	/**
	 * 注册Activity的生命周期事件
	 * 
	 * @param application
	 */
	private void registerLifecycleCallbacks(Application application) {
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
			}

			@Override
			public void onActivityStarted(Activity activity) {

				logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());

				// Paired with the decrement in onActivityStopped; reaching zero there ends the
				// session.
				startedActivityCount++;

			}

			@Override
			public void onActivityResumed(Activity activity) {
				try {

					if (listener != null) {
						listener.onActivityResumed(activity);
					}

					Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

					long savedTime = AppUtils.getByKey(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), 0l);

					long interval = System.currentTimeMillis() - savedTime;

					Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + interval);

					// The flag is cleared and set back to true only if more than 30000 ms have
					// passed since the stored time. For example, a gap of 45000 ms sends the
					// event, stores the new time and marks a new session. With no stored value the
					// default 0 makes the gap the whole current time, so the first run always
					// counts.
					newSession = false;

					// 距上次保存的时间超过30秒，视为新会话
					if (interval > 30000) {
						AnalyticsSdk.sendEventMap(StringDecoder.decode(new byte[]{}, ""), null, true, false);

						// 记录当前时间
						AppUtils.putAndCommitKey(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());
						try {
							LogHelper.trackEvent(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""));
							Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
						} catch (Exception e) {
							e.printStackTrace();
						}

						newSession = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				String className = activity.getComponentName().getClassName();
				logDebug(StringDecoder.decode(new byte[]{}, "") + className);
				// 记录开始时间
				activityResumeTimes.put(className, getCurrentTimeMillis());

				// startSession keeps the old sessionId unless the check above set newSession to
				// true.
				if (!sessionActive) {
					// 会话已结束，重新开始会话
					startSession();
				}
				// 检查会话是否已超时
				checkSessionTimeout();

				// 异常值纠正
				if (startedActivityCount < 0) {
					// A stop without a matching start can push the count below zero; the clamp
					// stops the next start from failing to reach zero later.
					startedActivityCount = 0;
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				try {

					if (listener != null) {
						listener.onActivityPaused(activity);
					}

					Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

					// 记录暂停时间
					AppUtils.putAndCommitKey(AppContext.getContext(), StringDecoder.decode(new byte[]{}, ""), System.currentTimeMillis());

				} catch (Exception e) {

				}

				String className = activity.getComponentName().getClassName();
				logDebug(StringDecoder.decode(new byte[]{}, "") + className);
				// Reports the span since this class's resume, then sends an interval report.
				recordActivityDuration(className);

				if (listener != null) {
					listener.onAfterPause();
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());

				--startedActivityCount;

				// Only the transition to exactly zero ends the session; endSession itself ignores
				// repeat calls.
				if (startedActivityCount == 0) {
					endSession(StringDecoder.decode(new byte[]{}, ""));
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				logDebug(StringDecoder.decode(new byte[]{}, "") + activity.getComponentName().getClassName());
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	private void release() {
	}

	private void prepareApplication(Application application) {
	}

	/**
	 * 是否为Debug模式
	 */
	private boolean isDebuggable(Context context) {
		// FLAG_DEBUGGABLE reflects the manifest's debuggable setting of the running app.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 仅在Debug模式下输出日志
	 */
	private void logDebug(String message) {
		if (DEBUG == false) {
			return;
		}

		Log.v(TAG, message);
	}

	/**
	 * 返回栈顶的Activity，栈为空时返回null
	 */
	private Activity getTopActivity() {
		if (activityStack != null && activityStack.size() > 0) {
			// The last element of the list is treated as the top of the stack.
			return activityStack.get(activityStack.size() - 1);
		}
		return null;
	}

	/**
	 * 尝试从栈中移除一个Activity
	 * 
	 * @param activity
	 */
	private boolean removeActivity(Activity activity) {
		if (this.activityStack != null && this.activityStack.size() > 0) {
			return this.activityStack.remove(activity);
		}
		return false;
	}

	/**
	 * 重置时钟基准
	 */
	private void resetClock() {
		// Both bases are captured together so that getCurrentTimeMillis stays consistent with
		// them.
		baseElapsedRealtime = SystemClock.elapsedRealtime();
		baseWallClockTime = System.currentTimeMillis();
	}

	/**
	 * 根据开机时钟推算当前毫秒数，不受系统时间修改影响
	 */
	private long getCurrentTimeMillis() {
		// Adds elapsed boot time to the saved wall time, so system clock changes have no effect.
		// For example, a wall base of 1000000 and elapsed times of 5000 then 8000 give 1003000.
		return baseWallClockTime + (SystemClock.elapsedRealtime() - baseElapsedRealtime);
	}

	/**
	 * 开始一个新的会话
	 */
	private void startSession() {

		logDebug(StringDecoder.decode(new byte[]{}, "") + sessionStartTime);

		// 如果有会话监听器，调用它的onSessionStart方法
		if (listener != null) {
			listener.onSessionStart();
		}

		// The listener hears onSessionStart before the new start time and ID are set.
		beginNewSession();

	}

	/**
	 * 开启一个新会话
	 */
	private void beginNewSession() {
		sessionStartTime = getCurrentTimeMillis();

		random.setSeed(System.currentTimeMillis() + SystemClock.elapsedRealtime());
		// 仅在新会话时生成新的会话ID
		if (newSession) {
			// The ID joins the start millis with a random value from 0 to 999, so start time
			// 123456 and a draw of 42 give "12345642".
			sessionId = sessionStartTime + "" + random.nextInt(1000);
			sessionBaseTime = sessionStartTime;
		}

		// 设置最后一次上报的时间
		lastReportTime = sessionStartTime;
		// 标记会话处于活动状态
		sessionActive = true;
		// 重新安排定时上报
		scheduleReport();
	}

	/**
	 * 检查会话是否已超时
	 */
	private void checkSessionTimeout() {
		// 距上次上报超过 (上报间隔 + 10) 秒则视为超时，开启新会话
		if ((getCurrentTimeMillis() - lastReportTime) > ((reportIntervalSeconds + 10)) * 1000) {

			// The threshold is (30 + 10) * 1000 = 40000 ms. A last report at 100000 and a time of
			// 145000 give 45000, which forces a fresh ID.
			newSession = true;
			beginNewSession();

		}
	}

	/**
	 * 结束当前会话
	 * 
	 * @param reason
	 */
	private void endSession(String reason) {
		// Repeated stop or broadcast paths cannot report the same session end twice.
		if (sessionActive == false) {
			return;
		}
		/*
		 * 本次会话结束时间
		 */
		long sessionEndTime = getCurrentTimeMillis();

		// 通知监听器会话结束
		if (listener != null) {
			long sessionDuration = sessionEndTime - sessionStartTime;

			logDebug(StringDecoder.decode(new byte[]{}, "") + reason + StringDecoder.decode(new byte[]{}, "") + sessionDuration);

			listener.onSessionEnd(sessionId, sessionBaseTime, sessionDuration);
		}

		// Cleared even with no listener, so the report runnable stops and the next resume restarts
		// the session.
		sessionActive = false;

	}

	/**
	 * 记录活动视图时间
	 * 
	 * @param className
	 *            活动名（类名）
	 */
	private void recordActivityDuration(String className) {
		try {
			if (!TextUtils.isEmpty(className)) {
				// 取走存储的开始时间
				long resumeTime = activityResumeTimes.remove(className);
				long pauseTime = getCurrentTimeMillis();
				// 计算持续时间
				long duration = pauseTime - resumeTime;

				if (listener != null) {
					// 上报
					reportActivityUsage(sessionId, sessionBaseTime, className, resumeTime, duration);
				}
			}

		} catch (Exception e) {

		}

		reportInterval();
	}

	/**
	 * 上报activity
	 */
	private void reportActivityUsage(String sessionId, long sessionBaseTime, String activityName, long activityStartTime, long activityDuration) {
		// Usage that arrives after the session went inactive, such as a pause after the broadcast
		// branch, is dropped.
		if (sessionActive == false) {
			return;
		}
		listener.onActivityUsage(sessionId, sessionBaseTime, activityName, activityStartTime, activityDuration);
	}

	/**
	 * 上传会话间隔时间
	 */
	private void reportInterval() {

		Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));

		try {
			// 当前时间
			long newTime = getCurrentTimeMillis();

			if (listener != null) {
				// 时间差距
				long interval = newTime - lastReportTime;

				listener.onIntervalReport(sessionId, sessionBaseTime, lastReportTime, interval);

				// 设置最后上报时间
				lastReportTime = newTime;

				Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + interval);
			}
		} catch (Exception e) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
			e.printStackTrace();
		}

		// Runs even with no listener or after an error, so the periodic chain keeps going.
		scheduleReport();
	}

	// -------------------------- 定时间隔上报 -----------------------------
	private final Runnable reportRunnable = new Runnable() {
		@Override
		public void run() {
			// 若会话非活动状态
			if (!sessionActive) {
				return;
			}

			// 上传会话时间间隔
			reportInterval();

		}
	};

	/**
	 * 安排定时器，间隔上报一次，Runnable为执行内容
	 */
	private void scheduleReport() {
		try {
			// Removing pending posts first keeps at most one copy of this runnable queued.
			AppContext.getHandler().removeCallbacks(reportRunnable);
		} catch (Exception e) {

		}
		try {
			AppContext.getHandler().postDelayed(reportRunnable, (reportIntervalSeconds) * 1000);
		} catch (Exception e) {

		}

	}

	private class ActionReceiver extends BroadcastReceiver {

		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Compares against three registered actions; only the second changes session state.
			action = intent.getAction();
			if (StringDecoder.decode(new byte[]{}, "").equals(action)) {

				Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

			}
			else if (StringDecoder.decode(new byte[]{}, "").equals(action)) {

				Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

				// 会话仍在活动时先上报一次间隔，然后停止会话
				if (sessionActive == true) {
					// Reports the last span before deactivating, so the time is not lost; the next
					// resume restarts the session through startSession.
					reportInterval();
				}

				sessionActive = false;

			}
			else if (StringDecoder.decode(new byte[]{}, "").equals(action)) {

			}
		}

	}

}
