/*
 * Disables a button and rewrites its label once a second from a background thread, counting down
 * from sumTime or up from zero. When the loop ends it restores the get-code label and enables the
 * button again. AsyncTask runs onPreExecute, onProgressUpdate and onPostExecute on the UI thread,
 * so only those methods touch the button.
 */
package cn.oblevio.shop.task;

import android.os.AsyncTask;
import android.widget.Button;

public class GetCodeTask extends AsyncTask<Void, Integer, Integer>{
	
	private Button btn;
	/**
	 * Used by the one-argument constructor; each unit is one tick of the one-second sleep loop.
	 */
	private static int SUM_TIME_DEFAULT = 120;
	private int sumTime;
	private boolean isCountDown = true;//true count down  false count up
	
	public GetCodeTask(Button btn) {
		this(btn,SUM_TIME_DEFAULT);
	}
	public GetCodeTask(Button btn,int sumTime){
		this(btn, sumTime, true);
	}
	public GetCodeTask(Button btn,int sumTime,boolean isCountDown) {
		super();
		this.btn = btn;
		this.sumTime = sumTime;
		this.isCountDown = isCountDown;
	}

	@Override
	protected void onPreExecute() {
		btn.setEnabled(false);
	}

	@Override
	protected Integer doInBackground(Void... arg0) {
		int time;
		if(isCountDown)
		for (time = sumTime; time >= 0; ) {
			time--;
			publishProgress(time);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		else
		for(time = 0;time <= sumTime;){
			time++;
			publishProgress(time);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// onPostExecute ignores its argument, so returning null is enough.
		return null;
	}
	
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (isCountDown) {
			btn.setText("剩余时间" + values[0] + "s");
		} else {
			btn.setText("已发送" + values[0] + "s");
		}
	}
	@Override
	protected void onPostExecute(Integer result) {
		btn.setText("获取验证码");
		btn.setEnabled(true);
	}
}
