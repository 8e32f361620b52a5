/*
 * Assigns package group tags to pending tasks. packageGroup builds a PsscPackageGroupContext from
 * the tasks and the scheme, and loads rules through the rule extension point in
 * getTagGroupRulePlugin. doPrepareData then fills the context's lookup tables by running the
 * prepare executors. Next, doMatch applies each task's rules for its hander, and these rules write
 * into the task JSON. The order matters because preparation reads the loaded rules and matching
 * reads what preparation stored, and the context's dealt tasks are returned.
 */
package kd.scm.pssc.business.helper;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import kd.bos.extplugin.PluginProxy;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.scm.pssc.business.pojo.PsscPackageGroupRuleInfo;
import kd.sdk.scm.pssc.packagegroup.IPsscPackageGroupPrepareExecutor;
import kd.sdk.scm.pssc.packagegroup.pojo.PsscPackageGroupContext;
import kd.sdk.scm.pssc.packagegroup.pojo.PsscTagGroupRuleOrderInfo;

public class PsscPackageGroupHelper {

    private static Log logger = LogFactory.getLog(PsscPackageGroupHelper.class);

    /**
     * 算打标结果
     *
     * @param unDealTasks 打标任务
     * @param schemaId    分组方案
     */
    public static Map<Long, JSONObject> packageGroup(Map<Long, JSONObject> unDealTasks, final long schemaId) {
        // Work runs only when a scheme id is given or the auto-package app parameter is on.
        // Otherwise, and for null or empty tasks, a new empty map is returned rather than null.
        if ((schemaId != 0) || AppParameterHelper.isAutoPackage()) {
            if (unDealTasks == null || unDealTasks.size() == 0) {
                return new HashMap<>();
            }
            //初始化上下文参数
            final PsscPackageGroupContext context = PsscPackageGroupContext.initContext(unDealTasks, schemaId);
            // With no scheme loaded there is nothing to match, so the dealt tasks are returned
            // just as initContext left them.
            if (context.getSchema() == null || context.getSchema().size() == 0) {
                return context.getDealTask();
            }
            context.loadPackageGroupInfo(getTagGroupRulePlugin());

            doPrepareData(context);
            // Only match errors are caught and logged with their stack trace. Whatever was dealt
            // so far is still returned. Preparation errors propagate.
            try {
                doMatch(context);
            } catch (Exception e) {
                logger.error("packageGroup error", e);
            }
            return context.getDealTask();
        }
        return new HashMap<>();
    }

    /**
     * 打标规则准备人，可注册多个。
     */
    private static void doPrepareData(PsscPackageGroupContext context) {
        // PsscPackageGroupDefaultExecutor is given to PluginProxy as the default for this
        // extension point. Each executor the proxy returns runs in list order on the same context,
        // so a later one can replace maps that an earlier one set.
        IPsscPackageGroupPrepareExecutor executor = new PsscPackageGroupDefaultExecutor();
        PluginProxy<IPsscPackageGroupPrepareExecutor> pluginProxy = PluginProxy.create(executor, IPsscPackageGroupPrepareExecutor.class, "SCM_PSSC_PACKAGEGROUP_PREEXECUTER",null);
        List<IPsscPackageGroupPrepareExecutor> executors = new LinkedList<>();
        executors.addAll(pluginProxy.getPlugins());
        for (IPsscPackageGroupPrepareExecutor plugin :executors) {
            plugin.prepareData(context);
        }
    }

    /**
     * 打标规则，多实现。
     */
    private static List<PsscTagGroupRuleOrderInfo> getTagGroupRulePlugin() {
        // PsscPackageGroupRuleInfo is the default for the rule extension point, and it is the rule
        // type whose special rows the default executor reads.
        PsscTagGroupRuleOrderInfo defaultRule = new PsscPackageGroupRuleInfo();
        PluginProxy<PsscTagGroupRuleOrderInfo> pluginProxy = PluginProxy.create(defaultRule, PsscTagGroupRuleOrderInfo.class, "SCM_PSSC_PACKAGEGROUP_RULEPLUGIN",null);
        List<PsscTagGroupRuleOrderInfo> plugins = new ArrayList<>(1);
        plugins.addAll(pluginProxy.getPlugins());
        return plugins;
    }

    /**
     * 按采购员的打标规则逐条匹配，获取打标组
     */
    private static void doMatch(PsscPackageGroupContext context) throws Exception {
        final Map<Long, JSONObject> unDealTask = context.getUnDealTask();
        final Set<Map.Entry<Long, JSONObject>> entries = unDealTask.entrySet();
        final Iterator<Map.Entry<Long, JSONObject>> ite = entries.iterator();
        while (ite.hasNext()) {
            Map.Entry<Long, JSONObject> next = ite.next();
            final JSONObject row = next.getValue();
            final Long handerId = row.getLong("hander");
            // firstmatch marks that the task's tag has not been reset yet. It is set even for
            // tasks that are skipped below because they have no rules.
            row.put("firstmatch", true);
            final Map<Long, TreeSet<PsscTagGroupRuleOrderInfo>> rules = context.getRules();
            if (rules == null || rules.size() == 0) {
                continue;
            }
            final TreeSet<PsscTagGroupRuleOrderInfo> infos = context.getRules().get(handerId);
            if (infos == null) {
                continue;
            }
            // Rules run in the TreeSet's order. Before the first rule, the tag is cleared and
            // firstmatch is turned off, so a stale tag does not survive, and later rules see what
            // earlier ones wrote. A task whose hander has no rules keeps its tag as it was.
            for (PsscTagGroupRuleOrderInfo info : infos) {
                JSONObject value = next.getValue();
                if (value != null) {
                    final Boolean firstMatch = value.getBoolean("firstmatch");
                    if (firstMatch != null && firstMatch) {
                        value.put("tag", null);
                        value.put("firstmatch", false);
                    }
                }
                info.doMatch(context, next);

            }
        }
    }

}
