/*
 * Runs a caller's task on a fixed schedule: a 1-second delay after startTask, then three runs
 * spaced 3 and 5 seconds apart, then one run every 5 seconds until reset. The first two runs
 * always count as failures and the third as a success, whatever onTaskRun does, so the retry chain
 * ends by count alone. The two disposables and isRunning are shared state, and startTask will not
 * begin again until reset clears all three.
 */
package com.valsalio.didi.main.im.service

import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.utils.UIUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

object SocketTaskExecutorHelper {

  private const val TAG = "TaskExecutorHelper"

  private const val TIME_ONE = 1
  private const val TIME_TWO = 3
  private const val TIME_THREE = 5

  private var mSocketDisposable: Disposable? = null
  private var mPeriodicDisposable: Disposable? = null

  private var isRunning = false

  //未在执行时,延迟1秒后开始执行任务
  @Synchronized fun startTask(callBack: TaskExecutorCallBack) {
    // mSocketDisposable is only set once the delayed post fires, so during that first second
    // isRunning alone blocks a second start.
    if (mSocketDisposable == null && !isRunning) {
      isRunning = true
      Logger.d(TAG, "准备开始执行-----任务")
      LogMessage.log_socket("准备开始执行-----任务")
      UIUtils.postTaskDelay(Runnable {
        runFirstThreeTimes(callBack)
      }, 1000)
    } else {
      Logger.d(TAG, "任务正在进行中----")
      LogMessage.log_socket("startTask-->任务正在进行中")
    }
  }

  //前两次执行视为失败,分别间隔3秒、5秒后重试,第三次后转入周期任务
  private fun runFirstThreeTimes(callBack: TaskExecutorCallBack) {
    // retryWhen re-runs the create block on each retry, and this counter lives outside that block,
    // so it keeps growing across resubscriptions.
    var retryNum = 0
    mSocketDisposable = Observable.create<Any> {
      Logger.d(TAG, "开始--任务了")
      callBack.onTaskRun()
      retryNum++
      if (retryNum >= 3) {
        it.onNext("")
      } else {
        Logger.d(TAG, "任务执行--失败")
        it.onError(Throwable(""))
      }
    }.retryWhen {
      // Each error is paired with the next delay in the list, so the second run starts 3 seconds
      // after the first and the third starts 5 seconds after the second.
      it.zipWith<Int, Int>(Observable.just(TIME_TWO, TIME_THREE),
          BiFunction<Throwable, Int, Int> { _, delaySeconds -> delaySeconds }).flatMap {
        Logger.d(TAG, "${it}秒后重试")
        LogMessage.log_socket("${it}秒后重试")
        Observable.timer(it.toLong(), TimeUnit.SECONDS)
      }
    }
        .subscribe(
            {
              // For a start at t=0, the task runs at 1, 4 and 9 seconds, and the periodic work
              // takes over from here.
              startPeriodicWork(callBack)
              Logger.d(TAG, "执行任务--start10Work")
            },
            {
              Logger.d(TAG, "startTask--error")
              reset()
            }
        )
  }

  //每隔5秒执行一次任务
  private fun startPeriodicWork(callBack: TaskExecutorCallBack) {
    // The first tick comes 5 seconds after the third run, and later ticks follow every 5 seconds
    // on the io scheduler.
    mPeriodicDisposable = Observable.interval(TIME_THREE.toLong(), TIME_THREE.toLong(), TimeUnit.SECONDS)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .subscribe({ t ->
          callBack.onTaskRun()
          LogMessage.log_socket("start10Work--开始连接--socket")
          Logger.d(TAG, "start10Work--开始--任务")
        }
          ,{
          reset()
          }
    )
  }

  //进行重置,销毁
  fun reset() {
    // Disposing both chains cancels any pending retry timer and the periodic ticks, and clearing
    // the fields and the flag lets startTask begin again.
    if (mSocketDisposable != null && !mSocketDisposable!!.isDisposed) {
      mSocketDisposable?.dispose()
    }
    if (mPeriodicDisposable != null && !mPeriodicDisposable!!.isDisposed) {
      mPeriodicDisposable?.dispose()
    }
    mSocketDisposable = null
    mPeriodicDisposable = null
    isRunning = false
    Logger.d(TAG, "销毁--完成--销毁")
    LogMessage.log_socket("SocketTaskExecutorHelper---销毁")
  }


  interface TaskExecutorCallBack {
    fun onTaskRun()
  }
}
