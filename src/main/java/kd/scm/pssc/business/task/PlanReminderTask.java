/*
 * Runs as a scheduled task that sends requirement-plan submission reminders. execute collects the
 * ids of enabled reminder schemes that have a non-lapsed entry and hands them to sendNotice in
 * pages of PAGE_SIZE. sendNotice groups reminder user ids by creating organisation, asks
 * ReqTimeSettingHelper.matchUnSubmitReqBill which organisations have time settings to report, and
 * loads organisation names. It then builds one message per matched bill-type/org pair through
 * wrapMessageInfo and sends them in one batch per page.
 */
package kd.scm.pssc.business.task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.scm.pssc.business.helper.ReqTimeSettingHelper;
import kd.scm.pssc.business.pojo.BillTypeOrgPair;
import kd.scm.pssc.business.pojo.TimeSettingBillTypeInfo;
import kd.scm.pssc.business.pojo.TimeSettingParam;
import kd.scm.pssc.common.enums.PsscPlanReminderEnums;

public class PlanReminderTask extends AbstractTask {

	private static int PAGE_SIZE = 5000;

	@Override
	public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {

		// 查询有效的提醒方案
		QFilter qFilter = new QFilter("enable", "=", PsscPlanReminderEnums.ENABLE.getCode());
		qFilter.and("entryentity.loseefficacy", "=", PsscPlanReminderEnums.LOSE_EFFICACY_OFF.getCode());
		List<Long> idList = new ArrayList<>(PAGE_SIZE);
		try (DataSet dataSet = QueryServiceHelper.queryDataSet(PlanReminderTask.class.getName(), "pssc_planreminder",
				"id", new QFilter[]{qFilter}, null)) {
			for (Row row : dataSet) {
				idList.add(row.getLong("id"));
			}
			int size = idList.size();
			// Ceiling division: 12,000 ids give 12000/5000 = 2 plus 1 for the remainder, so 3
			// pages: [0,5000), [5000,10000), [10000,12000).
			int count = size / PAGE_SIZE;

			if (size % PAGE_SIZE != 0) {
				count += 1;
			}
			for (int i = 0; i < count; i++) {
				List<Long> subIdList;
				// The last page is cut at the list end so subList never reaches past the size.
				if ((i + 1) * PAGE_SIZE > idList.size()) {
					subIdList = idList.subList(i * PAGE_SIZE, idList.size());
				} else {

					subIdList = idList.subList(i * PAGE_SIZE, (i + 1) * PAGE_SIZE);
				}

				if (subIdList == null || subIdList.isEmpty()) {
					continue;
				}

				sendNotice(subIdList);
			}
		}
	}

	private void sendNotice(List<Long> subIdList) {

		// 组织 - 接收人
		Map<Long, Set<Long>> orgMapToReminder = new HashMap<>(1024);

		// 时间戳
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(TimeServiceHelper.now());
		// The year field is zeroed before reading milliseconds, so the same month, day and time
		// give the same timestamp whatever the current year.
		calendar.set(Calendar.YEAR, 0);
		long timeInMillis = calendar.getTimeInMillis();
		TimeSettingParam param = new TimeSettingParam("pm_requirapplybill", timeInMillis);

		// Each row is one reminder entry of a scheme; the entry filter is repeated because the id
		// filter alone would also return lapsed entries of those schemes.
		try (DataSet dataSet = QueryServiceHelper.queryDataSet(PlanReminderTask.class.getName(), "pssc_planreminder",
				"createorg,entryentity.reminder reminder", new QFilter[]{new QFilter("id", "in", subIdList),
				new QFilter("entryentity.loseefficacy", "=", PsscPlanReminderEnums.LOSE_EFFICACY_OFF.getCode())}, null)) {
			for (Row row : dataSet) {
				Long createOrg = row.getLong("createorg");
				// Reminders are merged per creating organisation in a set, so a user listed in
				// several schemes or entries of one org appears once as a recipient.
				Set<Long> reminders = orgMapToReminder.get(createOrg);
				if (reminders == null) {
					reminders = new HashSet<>(1);
					orgMapToReminder.put(createOrg, reminders);
				}
				Long reminder = row.getLong("reminder");
				reminders.add(reminder);
				// Every organisation is registered with bill type 0L in the pair set that the
				// helper matches against.
				param.getBillTypeOrgInfoSet().add(new BillTypeOrgPair(0L, createOrg));
			}
		}
		if (orgMapToReminder.size() == 0) {
			return;
		}
		Set<Long> orgIds = orgMapToReminder.keySet();
		// 调用公共的可编辑时间设置
		Map<BillTypeOrgPair, TimeSettingBillTypeInfo> result = ReqTimeSettingHelper.matchUnSubmitReqBill(param);
		// Nothing is sent when the helper finds no matching time setting.
		if (result == null || result.isEmpty()) {
			return;
		}

		DynamicObjectCollection orgs = QueryServiceHelper.query("bos_org", "id,name",
				new QFilter[]{new QFilter("id", "in", orgIds)});
		Map<Object, DynamicObject> orgMap = new HashMap<>(orgs.size());
		for (DynamicObject org : orgs) {
			orgMap.put(org.getLong("id"), org);
		}
		if (orgMap.size() == 0) {
			return;
		}

		// 构造消息体
		Set<Map.Entry<BillTypeOrgPair, TimeSettingBillTypeInfo>> entries = result.entrySet();
		Iterator<Map.Entry<BillTypeOrgPair, TimeSettingBillTypeInfo>> iterator = entries.iterator();
		List<MessageInfo> messageInfos = new ArrayList<>(1024);
		while (iterator.hasNext()) {
			Map.Entry<BillTypeOrgPair, TimeSettingBillTypeInfo> next = iterator.next();
			BillTypeOrgPair pair = next.getKey();
			// Result keys are mapped back to reminders and org names by org id; pairs whose org
			// has no reminder set or no bos_org record are skipped.
			long orgId = pair.getOrgId();
			Set<Long> reminders = orgMapToReminder.get(orgId);
			DynamicObject orgInfo = orgMap.get(orgId);
			if (reminders == null || orgInfo == null) {
				continue;
			}
			String orgName = orgInfo.getString("name");
			TimeSettingBillTypeInfo billTypeInfo = next.getValue();
			MessageInfo msg = wrapMessageInfo(orgName, reminders, billTypeInfo);
			if (msg == null) {
				continue;
			}

			messageInfos.add(msg);
		}

		// 发送消息
		if (messageInfos.size() > 0) {
			MessageCenterServiceHelper.batchSendMessages(messageInfos);
		}
	}

	/**
	 * Returns null, which the caller skips, when there is no time-setting info or no recipient.
	 * The content joins org name, enum item name and blocked-edit notice as "org,billType:notice";
	 * a null billTypeName prints as "null".
	 */
	private MessageInfo wrapMessageInfo(String orgName, Set<Long> reminders, TimeSettingBillTypeInfo billTypeInfo) {
		if (billTypeInfo == null || reminders == null || reminders.size() == 0) {
			return null;
		}
		MessageInfo messageInfo = new MessageInfo();
		messageInfo.setSenderName("adminstrator");

		messageInfo.setMessageTitle(new LocaleString(String.format(ResManager.loadKDString("需求计划提报提醒", "PlanReminderTask_0", "scm-pssc-common", new Object[0]),
			new Object[0])));

		messageInfo.setMessageContent(
				new LocaleString(orgName + "," + billTypeInfo.getBillTypeName() + ":" + billTypeInfo.getNotice()));
		// The collected reminder ids are used directly as the recipient user ids.
		messageInfo.setUserIds(reminders.stream().collect(Collectors.toList()));
		messageInfo.setType("message");
		messageInfo.setEntityNumber("pm_requirapplybill");
		messageInfo.setMessageTag(
				new LocaleString(String.format(ResManager.loadKDString("定时任务", "PlanReminderTask_1", "scm-pssc-common", new Object[0]),
						new Object[0])));
		messageInfo.setBizDataId(1L);
		messageInfo.setSignleEmail(true);
		return messageInfo;
	}
}
