package net.evrabex.zombietsunami.config;

import com.galrovel.sdk.bean.GalrovelChannel;

/**
 * 游戏配置信息
 * @ClassName:       ZombieGalrovelConfig
 * @Description:     游戏配置类
 */
public class ZombieGalrovelConfig {

	/**
	 * WXEntryActivity fills these from the appid, secretid and channel tags of proConfig.xml
	 * before storing the object in ZombieGalrovelConfigMgr.
	 */
	private String _wxappid;
	
	private String _wxsecretid;
	
	private GalrovelChannel _channel;

	public String get_wxappid() {
		return _wxappid;
	}

	public void set_wxappid(String _wxappid) {
		this._wxappid = _wxappid;
	}

	public String get_wxsecretid() {
		return _wxsecretid;
	}

	public void set_wxsecretid(String _wxsecretid) {
		this._wxsecretid = _wxsecretid;
	}

	public GalrovelChannel get_channel() {
		return _channel;
	}

	public void set_channel(GalrovelChannel _channel) {
		this._channel = _channel;
	}
}
