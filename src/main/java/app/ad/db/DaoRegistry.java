/*
 * Holds one Lazy wrapper per table interface, each given the factory that builds its table; for
 * example, taskDao gets a FreqControlTable and monitorCacheDao gets a MonitorCacheTable.
 */
package app.ad.db;

import app.database.AdPositionDao;
import app.database.CacheDao;
import app.database.PlayRecordDao;
import app.database.ReportDao;
import app.database.SessionDao;
import app.database.SettingDao;
import app.database.StatsDao;
import app.database.TagDao;
import app.database.TaskDao;
import lazy.Lazy;

public final class DaoRegistry {

  /**
   * The JVM initializes Holder once and thread-safely on first use, which creates the shared
   * instance; the public constructor still allows other registries to be made.
   */
  public static final class Holder {
    public static final DaoRegistry instance = new DaoRegistry();
  }

  public final Lazy<CacheDao> adContentDao;

  public final Lazy<AdPositionDao> adPositionDao;

  public final Lazy<ReportDao> reportDao;

  public final Lazy<TaskDao> taskDao;

  public final Lazy<TagDao> monitorCacheDao;

  public final Lazy<PlayRecordDao> playRecordDao;

  public final Lazy<StatsDao> transmitRequestDao;

  public final Lazy<SessionDao> appIconDao;

  public final Lazy<SettingDao> settingDao;

  public DaoRegistry() {
    adContentDao = new Lazy<CacheDao>(new CacheDaoFactory());
    adPositionDao = new Lazy<AdPositionDao>(new AdPositionDaoFactory());
    reportDao = new Lazy<ReportDao>(new ReportDaoFactory());
    taskDao = new Lazy<TaskDao>(new TaskDaoFactory());
    monitorCacheDao = new Lazy<TagDao>(new TagDaoFactory());
    playRecordDao = new Lazy<PlayRecordDao>(new PlayRecordDaoFactory());
    transmitRequestDao = new Lazy<StatsDao>(new StatsDaoFactory());
    appIconDao = new Lazy<SessionDao>(new AppIconDaoFactory());
    settingDao = new Lazy<SettingDao>(new SettingDaoFactory());
  }

  /**
   * Fetches the StatsDao through Lazy.get; its factory, StatsDaoFactory, builds a
   * TransmitRequestTable.
   */
  public StatsDao getTransmitRequestDao() {
    return transmitRequestDao.get();
  }
}
