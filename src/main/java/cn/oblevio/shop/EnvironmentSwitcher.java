/*
 * Lets the user pick or type the API, picture and push server addresses plus a log switch, then
 * apply them app-wide. On create it builds three fixed presets, loads the stored config from
 * ConfigService (falling back to the develop preset) and copies it into six text fields and the
 * toggle image. Preset rows and the toggle only change what is on screen. The OK row validates the
 * fields, builds a new ConfigEntity from them and either writes fixed internet values into
 * ConstUrl or saves the entity and passes it to ConstUrl.setCongfig.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.ConfigEntity;
import cn.oblevio.shop.utils.ConfigService;

import net.duohuo.dhroid.ioc.annotation.InjectView;

public class EnvironmentSwitcher extends BaseActivity implements View.OnClickListener{
	/**
	 * Preset values copied into internetBean by init; doSaveConfig separately matches a literal
	 * host equal to INTERNET_HOST.
	 */
	public static final String INTERNET_HOST="http://client.shop.example";
	public static final String INTERNET_PIC_HOST="http://upload.shop.example";
	public static final String INTERNET_PUSH_HOST="push.shop.example";
	public static final int INTERNET_PORT=80;
	public static final int INTERNET_PIC_PORT=80;
	public static final int INTERNET_PUSH_PORT=15222;
	
	public static final String DEVELOP_HOST="192.168.20.40";
	public static final String DEVELOP_PIC_HOST="192.168.20.40";
	public static final String DEVELOP_PUSH_HOST="192.168.20.43";
	public static final int DEVELOP_PORT=80;
	public static final int DEVELOP_PIC_PORT=80;
	public static final int DEVELOP_PUSH_PORT=5222;
	
	public static final String TEST_HOST="192.168.20.200";
	public static final String TEST_PIC_HOST="192.168.20.200";
	public static final String TEST_PUSH_HOST="192.168.20.203";
	public static final int TEST_PORT=80;
	public static final int TEST_PIC_PORT=80;
	public static final int TEST_PUSH_PORT=5222;
	
	@InjectView(id = R.id.ed_api_host) EditText edApiHost;
	@InjectView(id = R.id.ed_pic_host) EditText edPicHost;
	@InjectView(id = R.id.ed_api_port) EditText edApiPort;
	@InjectView(id = R.id.ed_pic_port) EditText edPicPort;
	@InjectView(id = R.id.ed_push_host) EditText edPushHost;
	@InjectView(id = R.id.ed_push_port) EditText edPushPort;
	/**
	 * The click attribute routes taps on this image to onClick; addListener does not register it,
	 * so the iv_log_enable case in onClick depends on this injection.
	 */
	@InjectView(id = R.id.iv_log_enable,click="onClick") ImageView ivLogEnable;
	
	private ConfigEntity internetBean;
	private ConfigEntity developBean;
	private ConfigEntity testBean;
	private ConfigEntity currentBean;
	/**
	 * Log switch state as drawn by toggle; getInputConfig copies it into the entity that OK saves.
	 */
	private boolean logEnable;
	
	/**
	 * Needs no extras, since init reads its starting state from ConfigService.
	 */
	public static void startActivity(Context context){
		Intent intent =new Intent(context,EnvironmentSwitcher.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.environment_switch);
		setTitle("环境配置");
	
		// addListener must run after setContentView because it looks its rows up by id in the
		// inflated layout.
		addListener();
		init();
	}
	
	public void init(){
		
		// internet 配置
		internetBean=new ConfigEntity();
		internetBean.setHost(INTERNET_HOST);
		internetBean.setPort(INTERNET_PORT);
		internetBean.setPic_host(INTERNET_PIC_HOST);
		internetBean.setPic_port(INTERNET_PIC_PORT);
		internetBean.setPush_host(INTERNET_PUSH_HOST);
		internetBean.setPush_port(INTERNET_PUSH_PORT);
		internetBean.setLog_enable(false);
		
		// 开发环境配置
		developBean=new ConfigEntity();
		developBean.setHost(DEVELOP_HOST);
		developBean.setPort(DEVELOP_PORT);
		developBean.setPic_host(DEVELOP_PIC_HOST);
		developBean.setPic_port(DEVELOP_PIC_PORT);
		developBean.setPush_host(DEVELOP_PUSH_HOST);
		developBean.setPush_port(DEVELOP_PUSH_PORT);
		developBean.setLog_enable(true);
		
		// 测试环境配置
		testBean=new ConfigEntity();
		testBean.setHost(TEST_HOST);
		testBean.setPort(TEST_PORT);
		testBean.setPic_host(TEST_PIC_HOST);
		testBean.setPic_port(TEST_PIC_PORT);
		testBean.setPush_host(TEST_PUSH_HOST);
		testBean.setPush_port(TEST_PUSH_PORT);
		testBean.setLog_enable(true);
		
		// A null result means nothing is stored yet, so the develop preset is shown; it is not
		// stored until OK is pressed.
		currentBean=ConfigService.getConfig();
		if(currentBean==null)
			currentBean=developBean;
		
		// showConfigBean sets logEnable from the bean and redraws the toggle image. The
		// iv_log_enable click flips logEnable.
		logEnable=currentBean.isLog_enable();
		showConfigBean(currentBean);
	}
	
	public void addListener(){
		findViewById(R.id.ly_cancel).setOnClickListener(this);
		findViewById(R.id.ly_ok).setOnClickListener(this);
		findViewById(R.id.ly_internet).setOnClickListener(this);
		findViewById(R.id.ly_develop).setOnClickListener(this);
		findViewById(R.id.ly_test).setOnClickListener(this);
	}
	
	/**
	 * A null bean leaves the screen unchanged. Ports become text by string concatenation, so port
	 * 5222 shows as "5222".
	 */
	private void showConfigBean(ConfigEntity bean){
		if(bean!=null){
			this.edApiHost.setText(bean.getHost());
			this.edPicHost.setText(bean.getPic_host());
			this.edPushHost.setText(bean.getPush_host());
			this.edApiPort.setText(""+bean.getPort());
			this.edPicPort.setText(""+bean.getPic_port());
			this.edPushPort.setText(""+bean.getPush_port());
			logEnable=bean.isLog_enable();
			toggle(logEnable);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The preset rows only fill the fields. Only the OK row stores the fields and applies them
		// to ConstUrl.
		switch(v.getId()){
		case R.id.ly_cancel:
			this.finish();
			break;
		// Only the local flag and the image change; nothing is stored until OK.
		case R.id.iv_log_enable:
			if(this.logEnable)
				logEnable=false;
			else
				logEnable=true;
			toggle(logEnable);
			break;
		case R.id.ly_internet:
			showConfigBean(internetBean);
			break;
		case R.id.ly_develop:
			showConfigBean(developBean);
			break;
		case R.id.ly_test:
			showConfigBean(testBean);
			break;
		// finish runs whether or not checkUserInput passed, so with an empty field the screen
		// closes without saving.
		case R.id.ly_ok:
			doSaveConfig();
			this.finish();
			break; 
		default:
			break;
		}
	}
	
	private void doSaveConfig(){
		if(checkUserInput()){
			currentBean=getInputConfig();
			 // 互联网环境使用固定的地址和端口
	        if("http://client.shop.example".equals(currentBean.getHost())){
	            ConstUrl.HOST="http://client.shop.example";
	            ConstUrl.PIC_HOST="http://pic.shop.example:80/";
	            ConstUrl.PUSH_HOST="push.shop.example";
	            ConstUrl.HOST_PORT=":80/";
	            ConstUrl.PUSH_PORT=25222;
	            ConstUrl.LOG_ENABLE=false;
	        }else{
	            ConfigService.saveConfig(currentBean);
	            ConstUrl.setCongfig(currentBean);
	            
	        }
		}
	}
	
	/**
	 * Checks host, port, picture host, picture port, push host and push port in that order and
	 * stops at the first empty one, focusing it and showing an error there; it returns true only
	 * when none is empty. Only emptiness is tested, so text such as " " passes, and a port that is
	 * not a decimal integer would make Integer.parseInt in getInputConfig throw.
	 */
	private boolean checkUserInput(){
		boolean res=false;
		String strHost=this.edApiHost.getText().toString();
		if(strHost==null|| "".equals(strHost)){
			edApiHost.requestFocus();
			edApiHost.setError("Host不能为空");
		}else{
			String strPort=this.edApiPort.getText().toString();
			if(strPort==null || "".equals(strPort)){
				edApiPort.requestFocus();
				edApiPort.setError("Port不能为空");
			}else{
				String strPicHost=this.edPicHost.getText().toString();
				if(strPicHost==null || "".equals(strPicHost)){
					edPicHost.requestFocus();
					edPicHost.setError("不能为空");
				}else{
					String strPicPort=this.edPicPort.getText().toString();
					if(strPicPort==null || "".equals(strPicPort)){
						edPicPort.requestFocus();
						edPicPort.setError("不能为空");
					}else{
						String strPushHost=this.edPushHost.getText().toString();
						if(strPushHost==null || "".equals(strPushHost)){
							edPushHost.requestFocus();
							edPushHost.setError("不能为空");
						}else{
							String strPushPort=this.edPushPort.getText().toString();
							if(strPushPort==null || "".equals(strPushPort)){
								edPushPort.requestFocus();
								edPushPort.setError("不能为空");
							}else{
								res=true;
							}
						}
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * Builds a fresh entity from the fields, so port text "5222" becomes 5222. logEnable comes
	 * from the toggle as last shown.
	 */
	private ConfigEntity getInputConfig(){
		ConfigEntity bean=new ConfigEntity();
		bean.setHost(this.edApiHost.getText().toString());
		bean.setPic_host(this.edPicHost.getText().toString());
		bean.setPush_host(this.edPushHost.getText().toString());
		bean.setPort(Integer.parseInt(this.edApiPort.getText().toString()));
		bean.setPic_port(Integer.parseInt(this.edPicPort.getText().toString()));
		bean.setPush_port(Integer.parseInt(this.edPushPort.getText().toString()));
		bean.setLog_enable(logEnable);
		return bean;
	}
	
	/**
	 * Only swaps the drawable, icon_toggler_1 for enabled and icon_toggler_2 for disabled; callers
	 * set logEnable themselves.
	 */
	private void toggle(boolean isEnable){
		if(isEnable){
			ivLogEnable.setImageDrawable(getResources().getDrawable(R.drawable.icon_toggler_1));
		}else{
			ivLogEnable.setImageDrawable(getResources().getDrawable(R.drawable.icon_toggler_2));
		}
	}
}
