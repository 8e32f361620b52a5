/*
 * Pushes source bills into target bills through the platform's BOTP conversion service and reports
 * the outcome in a ReturnResultInfo. Three push entry points differ in how they pick source data:
 * loaded bills with all their entry rows, whole bills by id, or a map of entry ids to bill ids.
 * The first two choose a conversion rule themselves; the map variant takes one from the caller.
 * After a push, status drives a cumulative chain of save, then submit, then audit, where each step
 * runs only on the primary keys the previous step saved or passed. showFormByOpResult then opens
 * the resulting bill or list, or shows the failure message.
 */
package kd.scm.pssc.business.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.SourceBillReport;
import kd.bos.entity.datamodel.IRefrencedataProvider;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.scm.common.util.OpenFormUtil;
import kd.scm.pssc.business.pojo.ReturnResultInfo;
import kd.scm.pssc.common.utils.PsscTaskPoolUtil;

public class BotpHepler {

	private static final Log log = LogFactory.getLog(BotpHepler.class);

	/**
	 * 
	 * @param sourceBills
	 *            源单单据数据
	 * @param sourceEntity
	 *            源单单据
	 * @param sourceEntryEntity
	 *            源单单据分录标识
	 * @param targetEntity
	 *            目标单据
	 * @param targetEntryEntity
	 *            目标单据分录标识
	 * @param status
	 *            所需单据状态
	 * @param param
	 *            view中自定义参数
	 * @return 目标单据数据
	 */
	public static ReturnResultInfo botpGenerateTargetBill(List<DynamicObject> sourceBills, String sourceEntity,
			String sourceEntryEntity, String targetEntity, String targetEntryEntity, final String status,
			Map<String, String> param) {
		ReturnResultInfo returnResultInfo = new ReturnResultInfo();
		// A null or empty list skips all work and falls through to the final failure result, which
		// carries no message.
		if (sourceBills != null && sourceBills.size() > 0) {
			PushArgs pushArgs = new PushArgs();
			pushArgs.setSourceEntityNumber(sourceEntity);
			pushArgs.setTargetEntityNumber(targetEntity);
			// The conversion report is needed so a failed push returns a readable message.
			pushArgs.setBuildConvReport(true);
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					pushArgs.addCustomParam(entry.getKey(), entry.getValue());
				}
			}

			// Rule choice: an enabled default rule wins and ends the loop; otherwise the first
			// enabled rule in list order is kept. Example: rules [A disabled, B enabled, C enabled
			// default] give C; without C they give B. With no enabled rule, ruleId stays null.
			String ruleId = null;
			List<ConvertRuleElement> loadRules = ConvertMetaServiceHelper.loadRules(sourceEntity, targetEntity);
			if (loadRules != null && loadRules.size() > 0) {
				for (int i = 0; i < loadRules.size(); i++) {
					ConvertRuleElement loadRule = loadRules.get(i);
					boolean enabled = loadRule.isEnabled();
					if (enabled) {
						if (loadRule.isDefRule()) {
							ruleId = loadRule.getId();
							break;
						} else if (StringUtils.isBlank(ruleId)) {
							ruleId = loadRule.getId();
						}
					}
				}
			}
			pushArgs.setRuleId(ruleId);
			MainEntityType mainType = EntityMetadataCache.getDataEntityType(targetEntity);
			// Loads referenced data into the target objects when they are read back from the
			// conversion result.
			IRefrencedataProvider refDataProvider = new IRefrencedataProvider() {
				public void fillReferenceData(Object[] dataEntitys, IDataEntityType dataType) {
					BusinessDataServiceHelper.loadRefence(dataEntitys, dataType);
				}
			};
			List<DynamicObject> targetBills = new ArrayList<DynamicObject>();
			List<ListSelectedRow> sourceEntryRows = new ArrayList<ListSelectedRow>();
			// Each entry row of each bill becomes one selected row keyed by the bill pk and the
			// entry pk. The growing list is set again after every bill, so the final call carries
			// all rows. Example: two bills with 3 and 2 entries give 5 rows; a bill with no
			// entries adds none.
			for (int i = 0; i < sourceBills.size(); i++) {
				DynamicObject sourceBill = sourceBills.get(i);
				DynamicObjectCollection cols = sourceBill.getDynamicObjectCollection(sourceEntryEntity);
				for (DynamicObject col : cols) {
					ListSelectedRow row = new ListSelectedRow();
					row.setPrimaryKeyValue(sourceBill.getPkValue());
					row.setEntryEntityKey(sourceEntryEntity);
					row.setEntryPrimaryKeyValue(col.getPkValue());
					sourceEntryRows.add(row);
				}
				pushArgs.setSelectedRows(sourceEntryRows);
			}
			// A plain push does not persist anything; any saving is done below from the loaded
			// objects.
			ConvertOperationResult result = ConvertServiceHelper.push(pushArgs);
			if (!result.isSuccess()) {
				log.info("源单单据(" + sourceEntity + ")下推目标单据(" + targetEntity + ")失败：" + result.getMessage());
				returnResultInfo.setSuccess(false);
				returnResultInfo.setMessage(result.getMessage());
				return returnResultInfo;
			}
			List<DynamicObject> targetData = result.loadTargetDataObjects(refDataProvider, mainType);
			if (targetData != null && targetData.size() > 0) {
				targetBills.addAll(targetData);
			}
			log.info("源单单据(" + sourceEntity + ")下推目标单据(" + targetEntity + ")成功");
			// If the push yielded no target objects, control falls to the failure result at the
			// end of the method.
			if (targetBills != null && targetBills.size() > 0) {
				// The status values are cumulative: audit also saves and submits, submit also
				// saves. Any other value, including null, returns the unsaved objects.
				if ("save".equals(status) || "submit".equals(status) || "audit".equals(status)) {
					// The same option set is passed to save, submit and audit alike.
					OperateOption option = OperateOption.create();
					option.setVariableValue("isStrict", String.valueOf(false));
					option.setVariableValue("ishasright", String.valueOf(true));
					option.setVariableValue("WF", String.valueOf(false));
					OperationResult saveResult = SaveServiceHelper.saveOperate(targetEntity,
							targetBills.toArray(new DynamicObject[0]), option);
					// A step counts only if the whole operation reports success and at least one
					// pk succeeded; the next step then runs on just those pks.
					if (saveResult.isSuccess() && saveResult.getSuccessPkIds().size() > 0) {
						List<Object> saveSuccessPkIds = saveResult.getSuccessPkIds();
						if ("submit".equals(status) || "audit".equals(status)) {
							OperationResult submitResult = OperationServiceHelper.executeOperate("submit", targetEntity,
									saveSuccessPkIds.toArray(), option);
							if (submitResult.isSuccess() && submitResult.getSuccessPkIds().size() > 0) {
								List<Object> submitSuccessPkIds = submitResult.getSuccessPkIds();
								if ("audit".equals(status)) {
									OperationResult auditResult = OperationServiceHelper.executeOperate("audit",
											targetEntity, submitSuccessPkIds.toArray(), option);
									if (auditResult.isSuccess() && auditResult.getSuccessPkIds().size() > 0) {
										List<Object> auditSuccessPkIds = auditResult.getSuccessPkIds();
										log.info("目标单据(" + targetEntity + ")审核成功：" + auditSuccessPkIds);
										returnResultInfo.setSuccess(true);
										returnResultInfo.setSuccessList(auditSuccessPkIds);
										return returnResultInfo;
									} else {
										log.error("目标单据(" + targetEntity + ")审核异常：" + buildErrorInfoMessage(auditResult));
										returnResultInfo.setSuccess(false);
										returnResultInfo.setMessage(auditResult.getMessage());
										return returnResultInfo;
									}

								} else {
									log.info("目标单据(" + targetEntity + ")提交成功：" + submitSuccessPkIds);
									returnResultInfo.setSuccess(true);
									returnResultInfo.setSuccessList(submitSuccessPkIds);
									return returnResultInfo;
								}
							} else {

								log.error("目标单据(" + targetEntity + ")提交异常：" + buildErrorInfoMessage(submitResult));
								returnResultInfo.setSuccess(false);
								returnResultInfo.setMessage(submitResult.getMessage());
								return returnResultInfo;
							}
						} else {
							log.info("目标单据(" + targetEntity + ")保存成功：" + saveSuccessPkIds);
							returnResultInfo.setSuccess(true);
							returnResultInfo.setSuccessList(saveSuccessPkIds);
							return returnResultInfo;
						}
					} else {
						log.error("目标单据(" + targetEntity + ")保存异常：" + buildErrorInfoMessage(saveResult));
						returnResultInfo.setSuccess(false);
						returnResultInfo.setMessage(saveResult.getMessage());
						return returnResultInfo;
					}
				} else {
					log.info("目标单据(" + targetEntity + ")下推成功：" + targetBills);
					returnResultInfo.setSuccess(true);
					// The raw cast puts DynamicObjects, not pk values, into the success list, so
					// callers must know which status they asked for.
					returnResultInfo.setSuccessList((List) targetBills);
					return returnResultInfo;
				}
			}
		}
		returnResultInfo.setSuccess(false);
		return returnResultInfo;
	}

	/**
	 * Pushes whole source bills, with no entry rows selected. Only save uses pushAndSave, so the
	 * platform persists the targets during the push; submit and audit push unsaved, and
	 * dealReturnResultInfo then saves them before running the later steps.
	 */
	public static ReturnResultInfo botpGenerateTargetBillByBillIds(Object[] billIds, String sourceEntity,
			String targetEntity, final String status, Map<String, String> param) {
		ReturnResultInfo returnResultInfo = new ReturnResultInfo();
		if (billIds != null && billIds.length > 0) {
			PushArgs pushArgs = new PushArgs();
			pushArgs.setSourceEntityNumber(sourceEntity);
			pushArgs.setTargetEntityNumber(targetEntity);
			pushArgs.setBuildConvReport(true);
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					pushArgs.addCustomParam(entry.getKey(), entry.getValue());
				}
			}

			String ruleId = null;
			List<ConvertRuleElement> loadRules = ConvertMetaServiceHelper.loadRules(sourceEntity, targetEntity);
			if (loadRules != null && loadRules.size() > 0) {
				for (int i = 0; i < loadRules.size(); i++) {
					ConvertRuleElement loadRule = loadRules.get(i);
					boolean enabled = loadRule.isEnabled();
					if (enabled) {
						if (loadRule.isDefRule()) {
							ruleId = loadRule.getId();
							break;
						} else if (StringUtils.isBlank(ruleId)) {
							ruleId = loadRule.getId();
						}
					}
				}
			}
			pushArgs.setRuleId(ruleId);
			MainEntityType mainType = EntityMetadataCache.getDataEntityType(targetEntity);
			IRefrencedataProvider refDataProvider = new IRefrencedataProvider() {
				public void fillReferenceData(Object[] dataEntitys, IDataEntityType dataType) {
					BusinessDataServiceHelper.loadRefence(dataEntitys, dataType);
				}
			};
			// One selected row per bill id.
			List<DynamicObject> targetBills = new ArrayList<DynamicObject>(16);
			List<ListSelectedRow> sourceEntryRows = new ArrayList<ListSelectedRow>(16);
			// Each row carries only the bill pk, with no entry key, so every entry of the bill is
			// offered to the rule.
			for (Object billId : billIds) {
				ListSelectedRow row = new ListSelectedRow();
				row.setPrimaryKeyValue(billId);
				sourceEntryRows.add(row);
			}
			pushArgs.setSelectedRows(sourceEntryRows);
			ConvertOperationResult result = null;
			// Only save uses pushAndSave; submit and audit objects are saved later by
			// dealReturnResultInfo.
			if ("save".equals(status)) {
				result = ConvertServiceHelper.pushAndSave(pushArgs);
			} else {
				result = ConvertServiceHelper.push(pushArgs);
			}
			// Three outcomes: success with no saved target ids loads the in-memory objects for
			// dealReturnResultInfo; success with saved ids records those ids; failure joins each
			// bill report's fail message, in report order and with no separator, and returns at
			// once.
			if (result.isSuccess() && result.getTargetBillIds().size() == 0) {
				List<DynamicObject> targetData = result.loadTargetDataObjects(refDataProvider, mainType);
				if (targetData != null && targetData.size() > 0) {
					targetBills.addAll(targetData);
				}
				log.info("源单单据(" + sourceEntity + ")下推目标单据(" + targetEntity + ")成功");
			} else if (result.isSuccess() && result.getTargetBillIds().size() > 0) {
				// targetBills stays empty on this branch, so the later dealReturnResultInfo call
				// does nothing and these ids are the result.
				returnResultInfo.setSuccessList(Arrays.asList(result.getTargetBillIds().toArray()));
				returnResultInfo.setSuccess(result.isSuccess());
			} else {
				log.info("源单单据(" + sourceEntity + ")下推目标单据(" + targetEntity + ")失败：" + result.getMessage());
				returnResultInfo.setSuccess(false);
				List<SourceBillReport> billReports = result.getBillReports();
				StringBuilder sb = new StringBuilder();
				for (SourceBillReport billReport : billReports) {
					sb.append(billReport.getFailMessage());
				}
				returnResultInfo.setMessage(sb.toString());
				return returnResultInfo;
			}
			// ignoreFail is fixed to true here, so partially successful save, submit and audit
			// steps still hand their successful pks on.
			dealReturnResultInfo(returnResultInfo, targetBills, status, targetEntity, true);
		}
		return returnResultInfo;
	}

	/**
	 * Wraps a single id for botpGenerateTargetBillByBillIds. A null id returns null, not a failed
	 * result, so callers must check for null.
	 */
	public static ReturnResultInfo botpGenerateTargetBillByBillId(Object billId, String sourceEntity,
			String targetEntity, String status, Map<String, String> param) {
		if (billId != null) {
			Object[] billIdObjects = new Object[] { billId };
			return botpGenerateTargetBillByBillIds(billIdObjects, sourceEntity, targetEntity, status, param);
		}
		return null;
	}

	/**
	 * 下推生成目标单据
	 *
	 * @param sourceIdMap 源单分录id Key,父 Value
	 * @param sourceEntity 源单
	 * @param sourceEntryEntity 源单分录
	 * @param targetEntity 目标单
	 * @param targetEntryEntity 目标单 分录
	 * @param status 操作
	 */
	public static ReturnResultInfo botpGenerateTargetBill(Map<Long, Long> sourceIdMap, String ruleId,
	                                                      String sourceEntity, String sourceEntryEntity, String targetEntity, String targetEntryEntity, final String status,
	                                                      Map<String, String> param, boolean ignoreFail) {
		// Starts as failed, so any path that sets nothing else reports failure.
		ReturnResultInfo returnResultInfo = new ReturnResultInfo();
		returnResultInfo.setSuccess(false);
		if (sourceIdMap != null && sourceIdMap.size() > 0) {
			PushArgs pushArgs = new PushArgs();
			pushArgs.setSourceEntityNumber(sourceEntity);
			pushArgs.setTargetEntityNumber(targetEntity);
			pushArgs.setBuildConvReport(true);
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					pushArgs.addCustomParam(entry.getKey(), entry.getValue());
				}
			}
			// The caller's rule id is used as given, with no lookup among the enabled rules.
			pushArgs.setRuleId(ruleId);
			List<ListSelectedRow> sourceEntryRows = new ArrayList<ListSelectedRow>(sourceIdMap.size());
			// Key is the entry pk, value the owning bill pk, so each entry appears once while
			// entries of one bill share a bill pk.
			for (Map.Entry<Long, Long> entry : sourceIdMap.entrySet()) {
				ListSelectedRow row = new ListSelectedRow();
				row.setPrimaryKeyValue(entry.getValue());
				row.setEntryPrimaryKeyValue(entry.getKey());
				row.setEntryEntityKey(sourceEntryEntity);
				sourceEntryRows.add(row);
			}
			pushArgs.setSelectedRows(sourceEntryRows);
			ConvertOperationResult result = null;
			// As in the by-id variant, only save persists during the push itself.
			if (StringUtils.equals("save", status)) {
				result = ConvertServiceHelper.pushAndSave(pushArgs);
			} else {
				result = ConvertServiceHelper.push(pushArgs);
			}

			// Metadata and the reference provider are used only when the push saved nothing and
			// the objects must be loaded.
			MainEntityType mainType = EntityMetadataCache.getDataEntityType(targetEntity);
			IRefrencedataProvider refDataProvider = new IRefrencedataProvider() {
				public void fillReferenceData(Object[] dataEntitys, IDataEntityType dataType) {
					BusinessDataServiceHelper.loadRefence(dataEntitys, dataType);
				}
			};
			List<DynamicObject> targetBills = null;

			// Same three outcomes as the by-id variant; on the saved-ids branch targetBills stays
			// null, so dealReturnResultInfo changes nothing.
			if (result.isSuccess() && result.getTargetBillIds().size() == 0) {
				targetBills = result.loadTargetDataObjects(refDataProvider, mainType);
				log.info("源单单据(" + sourceEntity + ")下推目标单据(" + targetEntity + ")成功");
			} else if (result.isSuccess() && result.getTargetBillIds().size() > 0) {
				returnResultInfo.setSuccessList(Arrays.asList(result.getTargetBillIds().toArray()));
				returnResultInfo.setSuccess(result.isSuccess());
			} else {
				log.info("源单单据(" + sourceEntity + ")下推目标单据(" + targetEntity + ")失败：" + result.getMessage());
				returnResultInfo.setSuccess(false);
				List<SourceBillReport> billReports = result.getBillReports();
				StringBuilder sb = new StringBuilder();
				for (SourceBillReport billReport : billReports) {
					sb.append(billReport.getFailMessage());
				}
				returnResultInfo.setMessage(sb.toString());
				return returnResultInfo;
			}

			// ignoreFail comes from the caller: true lets partial successes go on to the next
			// step, false stops at the first step that is not wholly successful.
			dealReturnResultInfo(returnResultInfo, targetBills, status, targetEntity, ignoreFail);
		}
		return returnResultInfo;
	}

	/**
	 * Runs the save, submit and audit chain on in-memory target bills and writes the outcome into
	 * returnResultInfo. With null or empty targetBills, or a null returnResultInfo, it does
	 * nothing and leaves the caller's result as it stands.
	 */
	private static void dealReturnResultInfo(ReturnResultInfo returnResultInfo, List<DynamicObject> targetBills,
			final String status, String targetEntity, boolean ignoreFail) {
		if (targetBills != null && targetBills.size() > 0 && returnResultInfo != null) {
			if ("save".equals(status) || "submit".equals(status) || "audit".equals(status)) {
				OperateOption option = OperateOption.create();
				option.setVariableValue("isStrict", String.valueOf(false));
				option.setVariableValue("ishasright", String.valueOf(true));
				option.setVariableValue("WF", String.valueOf(false));
				// Unlike the chain in the first overload, this option set also carries vmioperate.
				option.setVariableValue("vmioperate", Boolean.TRUE.toString());
				if (targetBills != null && targetBills.size() > 0) {
					OperationResult saveResult = SaveServiceHelper.saveOperate(targetEntity,
							targetBills.toArray(new DynamicObject[0]), option);
					// With ignoreFail, saving counts once any pk is saved, even if the operation
					// as a whole failed. Example: 3 bills, 2 saved, ignoreFail true gives a
					// success list of those 2 pks with success false, and the chain goes on with
					// them.
					if (saveResult != null && saveResult.getSuccessPkIds().size() > 0
							&& (ignoreFail || saveResult.isSuccess())) {

						returnResultInfo.setSuccessList(saveResult.getSuccessPkIds());
						returnResultInfo.setSuccess(saveResult.isSuccess());
					} else {
						if (saveResult != null) {
							log.error("目标单据(" + targetEntity + ")保存异常：" + buildErrorInfoMessage(saveResult));
							// Without any saved pk, or without ignoreFail on a partial save, the
							// save error message ends the chain.
							returnResultInfo.setSuccess(false);
							returnResultInfo.setMessage(saveResult.getMessage());
							return;
						} else {
							returnResultInfo.setSuccess(false);
							return;
						}
					}
				}
				// Reads back the pks stored by the save step above; with ignoreFail a false
				// success flag does not stop the chain.
				if (returnResultInfo.getSuccessList() != null && returnResultInfo.getSuccessList().size() > 0
						&& (ignoreFail || returnResultInfo.isSuccess())) {
					List<Object> saveSuccessPkIds = returnResultInfo.getSuccessList();
					if ("submit".equals(status) || "audit".equals(status)) {
						// Submit runs only on the saved pks, and audit below only on the submitted
						// ones.
						OperationResult submitResult = OperationServiceHelper.executeOperate("submit", targetEntity,
								saveSuccessPkIds.toArray(), option);
						if (submitResult != null && submitResult.getSuccessPkIds().size() > 0
								&& (ignoreFail || submitResult.isSuccess())) {
							List<Object> submitSuccessPkIds = submitResult.getSuccessPkIds();
							if ("audit".equals(status)) {
								OperationResult auditResult = OperationServiceHelper.executeOperate("audit",
										targetEntity, submitSuccessPkIds.toArray(), option);
								// Same rule as saving: with ignoreFail, one audited pk is enough
								// to report success with the audited pks.
								if (auditResult != null && auditResult.getSuccessPkIds().size() > 0
										&& (ignoreFail || auditResult.isSuccess())) {
									log.info("目标单据(" + targetEntity + ")审核成功：" + auditResult.getSuccessPkIds());
									returnResultInfo.setSuccess(true);
									returnResultInfo.setSuccessList(auditResult.getSuccessPkIds());
									return;
								} else {
									if (auditResult != null) {
										log.error("目标单据(" + targetEntity + ")审核异常：" + buildErrorInfoMessage(auditResult));
										returnResultInfo.setSuccess(false);
										returnResultInfo.setMessage(auditResult.getMessage());
										return;
									}
								}

							} else {
								log.info("目标单据(" + targetEntity + ")提交成功：" + submitSuccessPkIds);
								returnResultInfo.setSuccess(true);
								returnResultInfo.setSuccessList(submitSuccessPkIds);
								return;
							}
						} else {
							if (submitResult != null) {
								log.error("目标单据(" + targetEntity + ")提交异常：" + buildErrorInfoMessage(submitResult));
								returnResultInfo.setSuccess(false);
								returnResultInfo.setMessage(submitResult.getMessage());
								return;
							}
						}
					} else {
						// With status save, this path reports success true with the saved pks even
						// when ignoreFail let a partial save through.
						log.info("目标单据(" + targetEntity + ")保存成功：" + saveSuccessPkIds);
						returnResultInfo.setSuccess(true);
						returnResultInfo.setSuccessList(saveSuccessPkIds);
						return;
					}
				}
			} else {
				// Any status other than save, submit or audit returns the unsaved target objects
				// themselves as the success list.
				log.info("目标单据(" + targetEntity + ")下推成功：" + targetBills);
				returnResultInfo.setSuccess(true);
				returnResultInfo.setSuccessList((List) targetBills);
				return;
			}
		}
	}

	/**
	 * Joins the messages of every error info with no separator; a null error list gives an empty
	 * string. Used only in log lines; the returned result message comes from getMessage instead.
	 */
	private static String buildErrorInfoMessage(OperationResult opResult) {
		@SuppressWarnings("unchecked")
		List<OperateErrorInfo> allErrorInfos = opResult.getAllErrorInfo();
		StringBuilder sb = new StringBuilder();
		if (allErrorInfos != null) {
			for (OperateErrorInfo errorInfo : allErrorInfos) {
				String message = errorInfo.getMessage();
				sb.append(message);
			}
		}
		return sb.toString();
	}

	/**
	 * A null result does nothing. On success, exactly one pk opens that bill in edit mode in a new
	 * main tab; zero or several pks open the target list filtered by id in those pks. A failure
	 * shows its message as an error notification.
	 */
	public static void showFormByOpResult(ReturnResultInfo op, IFormView view, String targetEntity,
			Map<String, Object> paramMap) {
		if (op != null) {
			if (op.isSuccess()) {
				List<Object> successPkIds = op.getSuccessList();
				if (successPkIds != null && successPkIds.size() == 1) {
					OpenFormUtil.openBillPage(view, targetEntity, successPkIds.get(0), BillOperationStatus.EDIT,
							ShowType.MainNewTabPage, paramMap, null);
				} else {
					OpenFormUtil.openListPage(view, targetEntity, ShowType.MainNewTabPage, paramMap,
							new QFilter("id", "in", successPkIds), null);
				}
			} else {
				view.showErrorNotification(op.getMessage());
			}
		}
	}

	/**
	 * Hands all arguments unchanged to PsscTaskPoolUtil.dealResult.
	 */
	public static void dealResult(List<ConvertOperationResult> successResult,
			List<ConvertOperationResult> errorResults, PushArgs args, IFormView view) {
		PsscTaskPoolUtil.dealResult(successResult, errorResults, args, view);
	}
}
