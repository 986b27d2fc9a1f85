/*
 * Keeps one lazily created, process-wide holder for the game configuration. WXEntryActivity stores
 * the configuration through SetConfig on launch, and GetConfig returns null until that has run.
 */
package net.evrabex.zombietsunami.config;

/**
 * 游戏的配置信息
 * @ClassName:       ZombieGalrovelConfigMgr
 * @Description:     游戏配置信息
 */
public class ZombieGalrovelConfigMgr {
	
	private static ZombieGalrovelConfigMgr _init;
	
	private ZombieGalrovelConfig _config;
	
	public static ZombieGalrovelConfigMgr getInstance(){
		if(_init==null){
			_init = new ZombieGalrovelConfigMgr();
		}
		return _init;
	}
	
	private ZombieGalrovelConfigMgr(){}
	
	/*===================Methods===================*/
	
	public ZombieGalrovelConfig GetConfig(){
		return _config;
	}
	
	public void SetConfig(ZombieGalrovelConfig config){
		_config = config;
	}
}
