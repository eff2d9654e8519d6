/*
 * Runs one ad provider's script in an Interpreter and connects it to the AdRepository in both
 * directions. start queues a start task on the repository thread, and load builds the interpreter
 * from the cached script file and then calls requestAds. requestAds arms a 20-second timeout and
 * sends getAdListTag or getAdUnits, depending on the provider type. Every call into the script
 * goes through dispatchEvent, which counts it in pendingCount, and onCallFinished releases the
 * engine once that count reaches zero. The script calls back through invoke, and the shared ready
 * flag lets either the script's READY emit or the timeout end initialization, whichever comes
 * first.
 */
package com.elderix.sdk.adnetwork;

import com.elderix.script.Interpreter;
import com.elderix.script.JsonInvoker;
import com.elderix.sdk.config.ProviderConfig;
import com.elderix.sdk.config.UnitConfig;
import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.model.AdList2;
import com.elderix.sdk.model.PlacementInfo;
import com.elderix.sdk.net.ErrorReporter;
import com.elderix.sdk.net.FileUtil;
import com.elderix.sdk.net.Logger;
import com.elderix.sdk.net.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdNetworkScript implements JsonInvoker
{
  public AdRepository            host;
  public JSONObject              app;
  public JSONArray               segments;
  public ProviderConfig          network;
  public List<UnitConfig>        units;
  public String                  scriptPath;
  public Interpreter             engine;
  private String                 sessionId;
  public boolean                 started;
  public boolean                 disposed;
  public boolean                 adsRequested;
  public boolean                 ready;
  /**
   * Number of script calls queued by dispatchEvent that have not yet finished; it only changes
   * inside the synchronized dispatchEvent and onCallFinished.
   */
  int                            pendingCount = 0;
  private Map<String, Integer>   functionIds;
  /**
   * Scheduled by requestAds for 20000 ms. If the script has not emitted READY by then, it marks
   * the script ready and sends the script an INITIALIZE_FINISHED system event with error
   * "timeout".
   */
  private Runnable               timeoutTask = new Runnable()
  {
    @Override
    public void run()
    {
      if ( !AdNetworkScript.this.disposed )
      {
        Logger.warn("Ad network[%d] script timeout", AdNetworkScript.this.network.providerId);
        try
        {
          if ( !AdNetworkScript.this.ready )
          {
            // Set before dispatching so that a later READY emit from the script is dropped by
            // invoke case 0 rather than forwarded.
            AdNetworkScript.this.ready = true;
            JSONObject params = new JSONObject();
            params.put("type",  "INITIALIZE_FINISHED");
            params.put("error", "timeout");
            AdNetworkScript.this.dispatchEvent("handleSystemEvent", params);
          }
        }
        catch ( Throwable err )
        {
          AdNetworkScript.logError(AdNetworkScript.this.host, err);
        }
      }
    }
  };

  /**
   * Static entry point that simply forwards to onCallFinished on the given script.
   */
  static void finishAction(AdNetworkScript script)
  {
    script.onCallFinished();
  }

  // Called on the repository thread after each script call has finished
  synchronized void onCallFinished()
  {
    this.pendingCount--;
    // When the last outstanding call finishes on a disposed script, engine and host are cleared,
    // and later dispatchEvent and requestAds calls then return early. Otherwise the engine is
    // released with true.
    if ( this.pendingCount == 0 )
    {
      if ( this.disposed )
      {
        this.engine = null;
        this.host   = null;
      }
      else
      {
        this.engine.release(true);
      }
    }
  }

  public AdNetworkScript(
    AdRepository repo,
    JSONObject app,
    JSONArray segments,
    ProviderConfig provider,
    List<UnitConfig> units )
  {
    this.host               = repo;
    this.app                = app;
    this.segments           = segments;
    this.network            = provider;
    this.units              = units;
    // The script file and the cache directory both come from storage.networkPath keyed by
    // providerId; the directory is created if it is not there.
    this.scriptPath         = repo.storage.networkPath(this.network.providerId, ".script");
    this.engine             = null;
    // A clock value in milliseconds, then "_", then the provider id.
    this.sessionId          = System.currentTimeMillis() + "_" + this.network.providerId;
    File cacheDir           = new File(this.host.storage.networkPath(this.network.providerId, ""));
    if ( !cacheDir.exists() )
    {
      cacheDir.mkdirs();
    }

    this.started            = false;
    this.disposed           = false;
    this.ready              = false;
    // Functions the script may call back into, mapped to their dispatch ids
    this.functionIds        = new HashMap<String, Integer>();
    // Each id must match a case label in invoke's switch, so adding a callable function needs both
    // an entry here and a case there.
    this.functionIds.put("emit",                 0);
    this.functionIds.put("getAppProperty",       1);
    this.functionIds.put("getSDKProperty",       2);
    this.functionIds.put("getProviderProperty",  3);
    this.functionIds.put("getValue",             4);
    this.functionIds.put("setValue",             5);
    this.functionIds.put("md5",                  6);
    this.functionIds.put("getCampaignStatus",    7);
    this.functionIds.put("random",               8);
    this.functionIds.put("getSDKConfig",         9);
    this.functionIds.put("isAdBlocked",         10);
    this.functionIds.put("log",                 11);
    this.functionIds.put("invoke",              12);
  }

  /**
   * Only the first call queues ScriptStartTask; any later call, or a call after disposal, does
   * nothing.
   */
  public synchronized void start()
  {
    if ( this.started || this.disposed )
    {
      return;
    }
    this.started = true;
    this.host.runOnRepositoryThread(new ScriptStartTask(this));
  }

  public synchronized void dispose()
  {
    if ( this.disposed )
    {
      return;
    }
    // This method does not set the disposed flag; it only queues ScriptDisposeTask on the
    // repository thread.
    this.host.runOnRepositoryThread(new ScriptDisposeTask(this));
  }

  /**
   * Does nothing once disposed. If the script file exists, this builds the Interpreter and
   * registers this object as its externalApi so that script calls reach invoke. If construction
   * fails, engine stays null and the following requestAds returns without doing anything.
   */
  final void load()
  {
    if ( this.disposed )
    {
      return;
    }
    try
    {
      if ( FileUtil.exists(this.scriptPath) )
      {
        try
        {
          this.engine = new Interpreter(this.scriptPath);
          this.engine.externalApi = this;
        }
        catch ( Throwable err )
        {
          logError(this.host, err);
        }
      }
      requestAds();
    }
    catch ( Throwable err )
    {
      logError(this.host, err);
    }
  }

  /**
   * Produces the same {"value": ...} shape that invoke returns.
   */
  final JSONObject wrapValue( String value )
  {
    JSONObject wrapper = new JSONObject();
    try
    {
      wrapper.put("value", value);
    }
    catch ( Throwable err )
    {
      logError(this.host, err);
    }
    return wrapper;
  }

  /**
   * Reports only when both host and its eventDispatcher are set, so errors after disposal has
   * cleared host are dropped.
   */
  static void logError( AdRepository host, Throwable err )
  {
    if ( null != host && host.eventDispatcher != null )
    {
      ErrorReporter.report(host.eventDispatcher, err);
    }
  }

  final synchronized void dispatchEvent( final String handler, final JSONObject params )
  {
    if ( null == this.host )
    {
      return;
    }
    if ( this.disposed )
    {
      return;
    }
    // The count goes up before the task is queued, so onCallFinished cannot reach zero and release
    // the engine while this call is still outstanding.
    this.pendingCount = this.pendingCount + 1;
    this.host.runOnRepositoryThread(new ScriptCallTask(this, handler, params));
  }

  /**
   * Each call resets ready and reschedules the timeout. ADTAG providers are asked for ads only
   * once per instance, while ADLIST providers are asked again on each call. For any other type the
   * timeout is still armed, but nothing is dispatched.
   */
  public synchronized void requestAds()
  {
    if ( this.disposed )
    {
      return;
    }
    if ( null == this.engine )
    {
      return;
    }
    if ( this.network.type.equals("ADTAG")
      && this.adsRequested )
    {
      return;
    }
    this.ready = false;
    this.host.runDelayed(this.timeoutTask, 20000L);
    if ( this.network.type.equals("ADLIST") )
    {
      JSONObject params = new JSONObject();
      try
      {
        JSONObject adlist = this.host.getAdListJson(this.network.providerId);
        // The adlist key is left out when the repository has no ad list for this provider.
        if ( null != adlist )
        {
          params.put("adlist", adlist);
        }
        dispatchEvent("getAdListTag", params);
      }
      catch ( Throwable err )
      {
        logError(this.host, err);
      }
    }
    else if ( this.network.type.equals("ADTAG")
      && !this.adsRequested )
    {
      JSONObject params = new JSONObject();
      try
      {
        params.put("app", this.app);
        params.put("segments", this.segments);
        params.put("provider", this.network.props);
        JSONObject segmentList = new JSONObject();
        segmentList.put("items", this.segments);
        // This overwrites the raw segments array put three lines earlier, so the script receives
        // {"items": segments}.
        params.put("segments", segmentList);
        JSONArray unitArray = new JSONArray();
        for ( UnitConfig unit : this.units )
        {
          unitArray.put(unit.json);
        }
        JSONObject unitList = new JSONObject();
        unitList.put("items", unitArray);
        params.put("units", unitList);
        AdList2 adlist  = this.host.adStore.adList;
        JSONObject map  = new JSONObject();
        for ( PlacementInfo item : adlist.placementGroups )
        {
          // Maps each placement group name to its config serialized as a string.
          map.put(item.name, item.config.toString());
        }
        params.put("placement_groups", map);

        dispatchEvent("getAdUnits", params);
        // This flag is set only after the dispatch, so an exception before it leaves it false and
        // a later call tries again.
        this.adsRequested = true;
      }
      catch ( Throwable err )
      {
        logError(this.host, err);
      }
    }
  }

  /**
   * Ignored before start or after disposal. The caller's context object is changed in place: it
   * gains a "unit" entry and is then sent whole as "ext", with placement_group and placement also
   * copied to the top level when present.
   */
  public synchronized void resolveUnit( AdMetrics adUnit, JSONObject context )
  {
    if ( this.disposed )
    {
      return;
    }
    if ( !this.started )
    {
      return;
    }
    try
    {
      JSONObject jsonAdUnit = new JSONObject();
      jsonAdUnit.put("unit_id",      adUnit.unitId);
      jsonAdUnit.put("provider_id",  adUnit.providerId);
      jsonAdUnit.put("weight",       adUnit.weight);
      jsonAdUnit.put("pkey",         adUnit.pkey);
      jsonAdUnit.put("props",        adUnit.props);
      JSONArray groups = new JSONArray();
      for ( String group : adUnit.placementGroups )
      {
        groups.put(group);
      }
      jsonAdUnit.put("placement_groups", groups);
      JSONObject params = new JSONObject();
      params.put("unit", jsonAdUnit);
      if ( context.has("placement_group") )
      {
        params.put("placement_group", context.get("placement_group"));
      }
      if ( context.has("placement") )
      {
        params.put("placement", context.get("placement"));
      }
      context.put("unit", jsonAdUnit);
      params.put("ext", context);
      dispatchEvent("resolveUnit", params);
    }
    catch ( Throwable err )
    {
      logError(this.host, err);
    }
  }

  final void upgradeNetwork( final int retryCount )
  {
    if ( this.disposed )
    {
      return;
    }
    // Retry counts 0 to 3 proceed; for example, 4 logs a warning and stops. The download callback
    // receives retryCount, so it can retry with a higher count.
    if ( retryCount > 3 )
    {
      Logger.warn("Disable ad network [%d] for this session : too many retries", this.network.providerId);
      return;
    }
    Logger.warn("Start upgrading ad network [%d] ...", this.network.providerId);
    this.host.settings.get(this.network.url, "", new ScriptDownloadCallback(this, retryCount));
  }

  /**
   * Builds one entry per AdStatus for this provider; if an error occurs, the entries built so far
   * are returned.
   */
  private JSONArray buildAdStatusList()
  {
    JSONArray list = new JSONArray();
    try
    {
      for ( AdStatus status : this.host.getAdStatuses(this.network.providerId) )
      {
        JSONObject entry = new JSONObject();
        entry.put("ad_id",        status.unitId);
        entry.put("creative_id",  status.creativeId);
        entry.put("status",       status.state);
        list.put(entry);
      }
    }
    catch ( Throwable err )
    {
      logError(this.host, err);
    }
    return list;
  }

  /**
   * Always returns a JSON object. Results sit under "value", and unknown names, thrown errors and
   * functions without a result give an empty object.
   */
  @Override
  public final JSONObject invoke(String fname, JSONObject params)
  {
    JSONObject wrapper = new JSONObject();
    try
    {
      if ( !this.functionIds.containsKey(fname) )
      {
        Logger.warn("Unknown function invokation [%s]", fname);
      }
      else
      {
        switch ( this.functionIds.get(fname) )
        {
          case 0:
          {
            // Events other than READY are always forwarded to handleServerEvent.
            String type = params.getString("type");
            boolean accepted = true;
            // Only the first READY event is forwarded; it also cancels the timeout
            if ( type.equals("READY") )
            {
              if ( !this.ready )
              {
                this.ready = true;
                this.host.handler.removeCallbacks(this.timeoutTask);
              }
              else
              {
                accepted = false;
              }
            }
            if ( accepted )
            {
              this.host.handleServerEvent(this.network.providerId, params);
            }
          }
            break;
          case 1:
          {
            // Example: key "tags:2" gives index 1 of the app array "tags", and an index past the
            // end leaves value null, which is written as "". A non-numeric suffix throws, and the
            // outer catch then returns an empty object.
            String key    = params.optString("key");
            String value  = null;
            if ( null != key )
            {
              // "name:n" selects the n-th (1-based) entry of an array property
              if ( key.contains(":") )
              {
                String[] args   = key.split(":");
                int index       = Integer.parseInt(args[1]) - 1;
                JSONArray arr   = this.app.optJSONArray(args[0]);
                if ( null != arr )
                {
                  if ( arr.length() > index )
                  {
                    value = arr.optString(index, "");
                  }
                }
              }
              else
              {
                // A plain key reads the app property directly, giving "" when it is absent.
                value = this.app.optString(params.optString("key", ""), "");
              }
            }
            wrapper.put("value", null == value ? "" : value);
          }
            break;
          case 2:
          {
            String key    = params.optString("key", "");
            // Looks the key up in the ad store's macros; a missing key is passed as "".
            String value  = this.host.adStore.macros.getMacro(key);
            wrapper.put("value", value);
          }
            break;
          case 3:
          {
            String key    = params.optString("key", "");
            String value  = this.network.props.optString(key, "");
            wrapper.put("value", value);
          }
            break;
          case 4:
          {
            String name   = params.optString("key", "");
            // Stored values are scoped per provider id through host.cache; getStoredValue returns
            // the "" fallback once host has been cleared.
            String value  = getStoredValue(name, "");
            wrapper.put("value", value);
          }
            break;
          case 5:
          {
            // Nothing is stored unless both key and value are present.
            if ( params.has("key") && params.has("value") )
            {
              setStoredValue(params.getString("key"), params.getString("value"));
            }
          }
            break;
          case 6:
          {
            // Without a key, the result is an empty object.
            if ( params.has("key") )
            {
              String key = params.getString("key");
              String value = StringUtil.md5(key);
              wrapper.put("value", value);
            }
          }
            break;
          case 7:
          {
            JSONArray status = buildAdStatusList();
            wrapper.put("value", status);
          }
            break;
          case 8:
          {
            // A random double in the range [0, 1).
            wrapper.put("value", Math.random());
          }
            break;
          case 9:
          {
            wrapper.put("value", this.host.adStore.getConfig().json);
          }
            break;
          case 10:
          {
            // A missing key throws here, which gives an empty object; otherwise the answer is the
            // string "Y" or "N".
            String url          = params.getString("key");
            boolean isBlocked   = this.host.isExcluded(url);
            wrapper.put("value", isBlocked ? "Y" : "N");
          }
            break;
          case 11:
          {
            // Script log lines are printed only in debug builds of the SDK configuration.
            if ( SdkConfig.debug )
            {
              Logger.warn("provider[" + this.network.providerId + "]" + params.getString("key"));
            }
          }
            break;
          case 12:
          {
            Object result = invokeCommand(params);
            wrapper.put("value", result);
          }
            break;
          default:
            break;
        }
      }
    }
    catch ( Throwable err )
    {
      logError(this.host, err);
    }
    return wrapper;
  }

  /**
   * Falls back once host has been cleared, for example after disposal.
   */
  final String getStoredValue(String key, String fallback)
  {
    if ( null != this.host )
    {
      return this.host.cache.getValue(this.network.providerId, key, fallback);
    }
    return fallback;
  }

  /**
   * Passes "command" and the "param" object to host.resolveProperty. It returns "" when host is
   * null or the call throws.
   */
  private Object invokeCommand(JSONObject params)
  {
    try
    {
      if ( null != this.host )
      {
        String command = params.optString("command");
        JSONObject inputParams = params.optJSONObject("param");
        return this.host.resolveProperty(command, inputParams);
      }
    }
    catch ( Exception e )
    {
      Logger.logException(e);
    }
    return "";
  }

  /**
   * Silently does nothing once host has been cleared.
   */
  final void setStoredValue(String key, String value)
  {
    if ( null != this.host )
    {
      this.host.cache.setValue(this.network.providerId, key, value);
    }
  }
}
