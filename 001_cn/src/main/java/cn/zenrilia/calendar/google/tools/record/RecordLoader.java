/*
 * Loads records away from the UI thread. requestLoad and requestRefresh wrap their arguments in
 * LoadTask objects and put them on an unbounded blocking queue. A single LoaderThread, running at
 * background priority, takes the tasks one at a time in order and runs each one. Results go to
 * LoadCallback on that background thread, not on the UI thread. start must be called for anything
 * to run, and stop queues a StopTask that ends the thread once the tasks already ahead of it are
 * done.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.content.Context;
import android.os.Process;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class RecordLoader {
	private Context		context;
	private LinkedBlockingQueue<Task> taskQueue;
	private LoadCallback callback;
	private LoaderThread loaderThread;
	private MonthRecordLoader  dataSource;

	public RecordLoader(Context context,LoadCallback callback) {
		this.context=context;
		taskQueue = new LinkedBlockingQueue<Task>();
		this.callback=callback;
	}

	public void requestRefresh(int fromIndex,int toIndex) {
		LoadTask task = new LoadTask(fromIndex,toIndex);
		try {
			ViewUtils.log("refreshList····onContentChanged··········");
			taskQueue.put(task);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tasks queued before this call stay in the queue and run once the thread starts; each call
	 * creates a new thread on the same queue.
	 */
	public void start() {
		loaderThread = new LoaderThread(taskQueue,this);
		loaderThread.start();
	}

	/**
	 * The source goes into a shared field rather than into the task, so every queued month task
	 * runs against whichever source the most recent call set.
	 */
	public void requestLoad(int year,int month,int item,int flag,String blankMode,MonthRecordLoader source){
		dataSource=source;
		LoadTask task = new LoadTask(year,month,item,flag);
		try {
			taskQueue.put(task);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing if start was never called; otherwise the stop marker waits behind pending
	 * tasks, so those still run first.
	 */
	public void stop() {
		if(loaderThread != null)
			loaderThread.requestStop();
	}



	private interface Task {
		void execute(RecordLoader loader);
	}

	private static class LoaderThread extends Thread {
		LinkedBlockingQueue<Task> queue;
		RecordLoader owner;

		public LoaderThread(LinkedBlockingQueue<Task> queue,RecordLoader context) {
			this.queue = queue;
			this.owner = context;
		}

		public void requestStop() {
			try {
				ViewUtils.log("往队列塞消息····结束线程消息··········");
				queue.put(new StopTask());
			}catch (InterruptedException e) {
				e.printStackTrace();
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			// DataLoader loads items from the queue until it is 'poisoned'.
			ViewUtils.log("DataLoader working...");
			while (true) {
				try {

					ViewUtils.log("---refreshList---runLoaderThread");
					// take blocks until a task arrives. An interrupt is caught and the loop keeps
					// waiting, so only a StopTask ends the thread.
					Task task = queue.take();
					if (task instanceof LoadTask) {
						ViewUtils.log("取消息，LoadUGC");
					}

					if (task instanceof StopTask) {
						ViewUtils.log("DataLoader stop working");
						return;
					}

					task.execute(owner);

				}catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}

	public interface LoadCallback {
		void onRangeLoaded(ArrayList<EcalendarTableDataBean> records);
		void onMonthLoaded(ArrayList<EcalendarTableDataBean> records);
		void onEventsLoaded(ArrayList<EcalendarTableDataBean> records);
	}


	private class LoadTask implements Task {
		public int year;
		public int month;
		/**
		 * Holds fromIndex for range tasks and item for month tasks.
		 */
		public int arg1;
		public int toIndex;
		public int loadFlag;
		private int mode=0;

		private LoadTask(int fromIndex,int toIndex){
			this.arg1=fromIndex;
			this.toIndex=toIndex;
			mode=1;
		}

		private LoadTask(int year,int month,int item,int loadFlag) {
			this.year=year;
			this.month=month;
			this.arg1=item;
			this.loadFlag=loadFlag;
			mode=0;
		}

		@Override
		public void execute(RecordLoader loader) {
			// Mode 0 comes from requestLoad: loadFlag 0 reports through onEventsLoaded and any
			// other flag through onMonthLoaded, after the same load call.
			if(mode==0){
				if(loadFlag==0){
					ArrayList<EcalendarTableDataBean> arrayList=dataSource.loadMonthWithDirection(year, month, arg1, loadFlag,true,false);
					if(callback!=null){callback.onEventsLoaded(arrayList);}
				}else{
					ArrayList<EcalendarTableDataBean> arrayList=dataSource.loadMonthWithDirection(year, month, arg1, loadFlag,true,false);
					if(callback!=null){callback.onMonthLoaded(arrayList);}
				}
			}
			else if(mode==1){

				// Mode 1 comes from requestRefresh; here arg1 carries fromIndex.
				ArrayList<EcalendarTableDataBean> arrayList=RecordListLoader.getInstance(context).loadRecords(arg1,toIndex);
				if(callback!=null){callback.onRangeLoaded(arrayList);}
				
			}
		}

	}

	private static class StopTask implements Task {

		@Override
		public void execute(RecordLoader loader) {}
	}

}
