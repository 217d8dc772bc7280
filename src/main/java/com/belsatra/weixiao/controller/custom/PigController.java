/*
 * Wraps the inherited mCoreEngine with one method per remote call: question banks and smart
 * assignment, homework publishing, answers and grading, account linking, and micro-course videos.
 * Each method builds a request address from MainConfig.pigUrl, weikeUrl or apiUrl, sometimes
 * adding a caller-given path. It hands that address and the caller's arguments to the matching
 * mCoreEngine method, then turns the Volley listeners or the upload callback into a single
 * SimpleCallback. Results reach callers in one of two ways: through the inherited onCallback
 * helper, or by calling callback.onCallback directly. Callers get the controller from getInstance,
 * and the class keeps no per-request state.
 */
package com.belsatra.weixiao.controller.custom;

import com.belsatra.weixiao.MainConfig;
import com.belsatra.weixiao.controller.utils.JsonUtils;
import com.belsatra.weixiao.controller.utils.SimpleCallback;
import com.belsatra.weixiao.controller.utils.UploadTask.UploadCallback;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.belsatra.weixiao.model.jentity.QuestionBankEntity;

import org.json.JSONObject;

/**
 * 小猪智学  控制器
 *
 */
public class PigController extends BaseController {

	/**
	 * Starts null and is filled on the first getInstance call; after that every caller shares this
	 * one object.
	 */
	private static PigController controller = null;
	private final static String TAG = "PigController";

	/**
	 * Lazily creates the controller when the field is still null and returns the same instance on
	 * every later call, so any state in BaseController is shared by all callers.
	 */
	public static PigController getInstance() {
		if (controller == null) {
			controller = new PigController();
		}
		return controller;
	}

	/**
	 * 小猪题库
	 *
	 * @param url
	 * @param assignId 班级ids
	 * @param gradeId
	 * @param subjectId 科目ids
	 * @param wayId 作业ids
	 * @param simpleCallback
	 */
	public void getQuestionBank(String url, String assignId, String gradeId, String subjectId, String wayId, final SimpleCallback simpleCallback) {
		// Builds a teacher-role address: the caller's url goes after MainConfig.roleTeacher and a
		// slash. For example, url "getBank" gives pigUrl + roleTeacher + "/getBank". A url that
		// begins with a slash would therefore produce two slashes.
		String u = MainConfig.pigUrl + MainConfig.roleTeacher+ "/" + url;
		mCoreEngine.getQuestionBank(u, assignId, gradeId, subjectId, wayId,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A null response is dropped and the callback never runs. Otherwise the
						// JSON text is mapped to a QuestionBankEntity, so this callback gets a
						// typed object where the other question-bank methods pass the raw
						// JSONObject.
						if (response != null) {
							QuestionBankEntity entity = JsonUtils.jsonToBean(response.toString(), QuestionBankEntity.class);
							onCallback(simpleCallback, entity);
						}
					}
				},
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the VolleyError itself is forwarded, so the receiver must
						// tell an entity from an error by its type.
						onCallback(simpleCallback, error);
					}
				});

	}

	/**
	 * 获取智能布置时间列表
	 *
	 * @param simpleCallback
	 */
	public void getAssignTypeList(final SimpleCallback simpleCallback) {
		// The path here is the fixed string "teacher/getAssignTypeList" instead of being built
		// from MainConfig.roleTeacher like the caller-path methods.
		String u = MainConfig.pigUrl + "teacher/getAssignTypeList";
		mCoreEngine.getAssignTypeList(u, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					onCallback(simpleCallback, response);
				}
			}
		}, new ErrorListener() {

					// The error branch does nothing, so the callback runs only for a non-null
					// successful response and never on failure.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}

	/**
	 * 小猪设置线下
	 *
	 */
	public void updateField(String gradeIds, String subjectId, String editionId, final SimpleCallback simpleCallback) {
		// The path is the fixed "teacher/editTeachInfo". The three ids are forwarded as strings in
		// the order grade, subject, edition.
		String u = MainConfig.pigUrl + "teacher/editTeachInfo";
		mCoreEngine.updateField(u, gradeIds, subjectId, editionId,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							onCallback(simpleCallback, response);
						}
					}
				},
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network failure reaches the callback as null rather than as the
						// VolleyError, so null is the only failure signal this method gives.
						onCallback(simpleCallback, null);
					}
				});

	}

	/**
	 * 智能布置默认带出题目
	 *
	 * @param url
	 * @param gradeId 年级id
	 * @param subjectId 科目id
	 * @param wayId 作业id
	 * @param knowledgeIds 知识点ids
	 * @param count
	 * @param simpleCallback
	 */
	public void getAutoBank(String url, String gradeId, String subjectId, String wayId, String knowledgeIds, int count, final SimpleCallback simpleCallback) {
		// Uses the same teacher-role address pattern as getQuestionBank. count is passed through
		// unchanged, with no range check here.
		String u = MainConfig.pigUrl + MainConfig.roleTeacher+ "/" + url;
		mCoreEngine.getAutoBank(u, gradeId, subjectId, wayId, knowledgeIds, count,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							onCallback(simpleCallback, response);
						}
					}
				},
				new ErrorListener() {

					// Errors are dropped here as well; only a non-null success response reaches
					// the callback.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}

	/**
	 * 获取收藏列表
	 *
	 * @param simpleCallback
	 */
	public void getFavorInfo(String url, final SimpleCallback simpleCallback) {
		// Only the address is passed to the engine, with no query values besides the caller-given
		// path.
		String u =  MainConfig.pigUrl + MainConfig.roleTeacher+ "/" + url;
		mCoreEngine.getFavorInfo(u,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							onCallback(simpleCallback, response);
						}
					}
				},
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}

	/**
	 * 智能布置题库
	 *
	 * @param url
	 * @param simpleCallback
	 */
	public void getSubject(String url, final SimpleCallback simpleCallback) {
		// Uses the same teacher-role address pattern. The raw JSONObject is forwarded, and
		// failures produce no callback.
		String u = MainConfig.pigUrl + MainConfig.roleTeacher+ "/" + url;
		mCoreEngine.getSubject(u,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							onCallback(simpleCallback, response);
						}
					}
				},
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}

	/**
	 * 智能布置  弹窗填充版本
	 *
	 * @param url
	 * @param simpleCallback
	 */
	public void getOptionsInfo(String url, final SimpleCallback simpleCallback) {
		// Like getSubject, this passes only the built address, and the callback hears nothing when
		// the request fails.
		String u =  MainConfig.pigUrl + MainConfig.roleTeacher+ "/" + url;
		mCoreEngine.getOptionsInfo(u,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							onCallback(simpleCallback, response);
						}
					}
				},
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}


	/**
	 * 智能布置保存标题
	 * @param url
	 * @param assignWayId 作业ids
	 * @param editionIds 版本ids
	 * @param rangeIds 时间ids
	 * @param simpleCallback
	 */
	public void saveOptionsInfo(String url, String assignWayId, String editionIds, String rangeIds,  final SimpleCallback simpleCallback) {
		// The three id strings are forwarded as given; any joining of several ids must already be
		// done by the caller.
		String u =  MainConfig.pigUrl + MainConfig.roleTeacher+ "/" + url;
		mCoreEngine.saveOptionsInfo(u, assignWayId, editionIds, rangeIds,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							onCallback(simpleCallback, response);
						}
					}
				},
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Unlike most of the neighbouring teacher-role methods, this one reports
						// failure by passing the VolleyError to the callback.
						onCallback(simpleCallback, error);
					}
				});

	}

	/**
	 * 考试 通过知识点 分页
	 *
	 * @param url
	 * @param knowledgeId 知识点id
	 * @param orderType 排序方式
	 * @param qyid
	 * @param page 当前页
	 * @param pageSize 每页数量
	 * @param simpleCallback
	 */
	public void getQuestions(String url, String knowledgeId, String orderType,  String qyid, int page,  int pageSize, final SimpleCallback simpleCallback) {
		// This is the shorter getQuestions overload: knowledge point, order, qyid and paging
		// values go to the matching six-argument engine call. page and pageSize are ints and are
		// forwarded without validation.
		String u =  MainConfig.pigUrl + MainConfig.roleTeacher+ "/" + url;
		mCoreEngine.getQuestions(u,  knowledgeId,  orderType,  qyid,  page, pageSize,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							onCallback(simpleCallback, response);
						}
					}
				},
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}

	/**
	 * 考试 通过知识点 分页  带年级科目
	 *
	 * @param url
	 * @param knowledgeId 知识点id
	 * @param gradeId
	 * @param subjectId
	 * @param wayId
	 * @param orderType 排序方式
	 * @param qyid
	 * @param page 当前页
	 * @param pageSize 每页数量
	 * @param simpleCallback
	 */
	public void getQuestions(String url, String knowledgeId, String gradeId, String subjectId, String wayId, String orderType, String qyid, int page, int pageSize, final SimpleCallback simpleCallback) {
		// This overload adds gradeId, subjectId and wayId between knowledgeId and orderType. Java
		// chooses between the two overloads by argument count, so both can coexist.
		String u =  MainConfig.pigUrl + MainConfig.roleTeacher+ "/" + url;
		mCoreEngine.getQuestions(u,  knowledgeId,  gradeId, subjectId, wayId, orderType,  qyid,  page, pageSize,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							onCallback(simpleCallback, response);
						}
					}
				},
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}


	/***
	 * 智能布置收藏夹---获取试题内容列表
	 *
	 * @param url
	 * @param favorId 收藏夹id
	 * @param page 当前页
	 * @param pageSize 每页数量
	 * @param simpleCallback
	 */
	public void getFavorDetailList(String url, String favorId, int page, int pageSize, final SimpleCallback simpleCallback) {
		// Pages through one favorites folder. Note that favorId is a String while page and
		// pageSize are ints.
		String u =  MainConfig.pigUrl + MainConfig.roleTeacher+ "/" + url;
		mCoreEngine.getFavorDetailList(u,  favorId,  page, pageSize,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							onCallback(simpleCallback, response);
						}
					}
				},
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Like saveOptionsInfo, this forwards the VolleyError on failure instead
						// of staying silent.
						onCallback(simpleCallback, error);
					}
				});

	}

	/***
	 * 智能布置  题型统计
	 *
	 * @param url
	 * @param knowledgeId 知识点ids
	 * @param gradeId 年级id
	 * @param subjectId 科目id
	 * @param wayId 作业id
	 * @param simpleCallback
	 */
	public void getQuestionTypeList(String url, String knowledgeId, String gradeId, String subjectId, String wayId, final SimpleCallback simpleCallback) {
		// Forwards the same grade, subject and way ids as getAutoBank, but without a count.
		// Failures produce no callback.
		String u =  MainConfig.pigUrl + MainConfig.roleTeacher+ "/" + url;
		mCoreEngine.getQuestionTypeList(u,  knowledgeId,  gradeId, subjectId, wayId,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							onCallback(simpleCallback, response);
						}
					}
				},
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

	}

	/***
	 * 题库更换章节  收藏时章节内容
	 *  @param url
	 *  @param questionIds
	 *  @param simpleCallback
	 * */
	public void getQuestionsByIds(String url, String questionIds, final SimpleCallback simpleCallback)  {
		// questionIds is passed as one string, so several ids must already be joined by the
		// caller. Errors are not forwarded.
		String u =  MainConfig.pigUrl + MainConfig.roleTeacher+ "/" + url;
		mCoreEngine.getQuestionsByIds(u, questionIds,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							onCallback(simpleCallback, response);
						}
					}
				},
				new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}


	/**
	 * 发布作业获取班级数据
	 *
	 * @param cid
	 * @param callback
	 */
	public void getClassToPublish(String cid, final SimpleCallback callback) {
		// No address is built; the engine receives only cid. Both branches call
		// callback.onCallback directly, so callback must be non-null, and a null response is
		// forwarded as is.
		mCoreEngine.getClassToPublish(cid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 发布作业接口
	 *
	 * @param grade
	 * @param knowledgeIds
	 * @param availableMinus
	 * @param degree
	 * @param cid
	 * @param cids
	 * @param title
	 * @param num
	 * @param startTime
	 * @param endTime
	 * @param subject
	 * @param qids 题目ids
	 * @param draftId 草稿箱id
	 * @param callback
	 */
	public void publishHomework(String grade,String knowledgeIds, int availableMinus,
			 float degree, String cid, String cids, String title, int num, String startTime,
			 String endTime, String subject, int status,String qids, String draftId,final SimpleCallback callback) {
		// All fourteen values go to the engine in declaration order. Swapping two String
		// parameters, such as cid and cids or startTime and endTime, would still compile but would
		// send the wrong values.
		mCoreEngine.publishHomework(grade,knowledgeIds, availableMinus, degree, cid, cids, title, num,startTime,endTime,subject,status, qids,draftId, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 保存草稿箱
	 *
	 * @param cid
	 * @param draftId
	 * @param number
	 * @param qids
	 * @param callback
	 */
	public void saveDraft(String cid, String draftId,  int number, String qids, final SimpleCallback callback) {
		// Forwards the draft id, the question count as an int, and the question ids string; both
		// success and failure go straight to the callback.
		mCoreEngine.saveDraft(cid,draftId, number, qids, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 提交答案图片
	 *
	 * @param cid
	 * @param studentNumberId
	 * @param tid
	 * @param qusId
	 * @param filePath
	 * @param num
	 * @param callback
	 */
	public void commitAnswerPics(String cid, String studentNumberId, String tid, int qusId, String filePath, int num, final SimpleCallback callback) {
		// Uploads the file at filePath through the engine's upload path. onStart, onProgress and
		// onCancelled are empty, so only onFinished reaches the caller, and a cancelled upload
		// produces no callback.
		mCoreEngine.commitAnswerPics(cid, studentNumberId, tid, qusId, filePath, num, new UploadCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(Integer... progress) {
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onFinished(String content) {
				// Null content is passed on as null. Any other content is forwarded as the raw
				// string whether or not isSuccess accepts it, so the receiver must inspect the
				// text itself.
				if (content == null) {
					onCallback(callback, null);
				} else if (isSuccess(content)) {
					onCallback(callback, content);
				} else {
					onCallback(callback, content);
				}
			}
		});
	}

	/**
	 * 删除答案图片
	 *
	 * @param cid
	 * @param imgId
	 * @param studentNumberId
	 * @param callback
	 */
	public void delAnswerImg(String cid, String imgId, long studentNumberId, final SimpleCallback callback) {
		// studentNumberId is a long here, while the upload methods take it as a String. Callers
		// converting between them must keep the same id.
		mCoreEngine.delAnswerImg(cid, imgId, studentNumberId, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 提交作业接口
	 *
	 * @param cid
	 * @param homeworkId
	 * @param subjectType
	 * @param workTime
	 * @param strList
	 * @param callback
	 */
	public void submitHomework(String cid, String homeworkId, String subjectType, int workTime, String strList, final SimpleCallback callback) {
		// strList is sent as one prepared string; this method does no encoding or splitting.
		// workTime is passed as an int.
		mCoreEngine.submitHomework(cid, homeworkId, subjectType, workTime, strList, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 获取作业答题情况
	 *
	 * @param cid
	 * @param callback
	 */
	public void answerResult(String cid, String homeworkId, final SimpleCallback callback) {
		// Forwards cid and homeworkId to the engine, which chooses the endpoint. The raw response
		// or VolleyError goes straight to callback.
		mCoreEngine.answerResult(cid,homeworkId,  new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 获取作业报告
	 *
	 * @param cid
	 * @param callback
	 */
	public void homeworkReport(String cid, String homeworkId, final SimpleCallback callback) {
		// Takes the same two ids as answerResult but calls a different engine method, so the pair
		// of ids alone does not decide which result comes back.
		mCoreEngine.homeworkReport(cid,homeworkId,  new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 收藏试题
	 *
	 * @param questionIds  每个课程ids '-'隔开
	 * @param collectBagIds
	 * @param unCollectBagIds
	 */
	public void collectQuestion(String url, String questionIds, String collectBagIds, String unCollectBagIds, final SimpleCallback callback) {
		// The address uses the teacher-role pattern. Results, unlike those of the other
		// teacher-role methods, go directly to callback.onCallback without a null check on the
		// response.
		String u =  MainConfig.pigUrl + MainConfig.roleTeacher+ "/" + url;
		mCoreEngine.collectQuestion(u,  questionIds,  collectBagIds,  unCollectBagIds,  new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 获取作业完成度
	 *
	 * @param cid
	 * @param homeworkId
	 * @param callback
	 */
	public void completeSituation(String cid,String homeworkId, final SimpleCallback callback) {
		// Forwards cid and homeworkId; success and error both go to the callback directly.
		mCoreEngine.completeSituation(cid,homeworkId,  new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 获取批改列表
	 *
	 * @param cid
	 * @param homeworkId 作业id
	 * @param questionId 试题id
	 * @param callback
	 */
	public void getCorrectList(String cid, String homeworkId, String questionId, final SimpleCallback callback) {
		// Adds questionId to the cid and homeworkId pair, so the listing is scoped to one question
		// of one homework.
		mCoreEngine.getCorrectList(cid,homeworkId, questionId, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 获取批改作业提交过程
	 *
	 * @param cid
	 * @param studentNumberId //学生id
	 * @param tid //老师id
	 * @param qusId // qusId=试题id

	 * @param callback
	 */
	public void getCorrectParams(int correctID, String cid,String tid,  int qusId, String studentNumberId, String[] dataArr, final SimpleCallback callback) {
		// This runs as an upload like commitAnswerPics, carrying correctID and dataArr. The engine
		// receives cid, tid, qusId and studentNumberId in that order, which is not the order the
		// Javadoc lists them.
		mCoreEngine.getCorrectParams( correctID,cid, tid,qusId,studentNumberId,dataArr, new UploadCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(Integer... progress) {
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onFinished(String content) {
				// Same handling as in commitAnswerPics: null stays null, and every other string is
				// forwarded unchanged in both branches of the isSuccess test.
				if (content == null) {
					onCallback(callback, null);
				} else if (isSuccess(content)) {
					onCallback(callback, content);
				} else {
					onCallback(callback, content);
				}
			}
		});
	}

	/**
	 * 获取单题答题情况
	 *
	 * @param cid
	 * @param homeworkId //作业id
	 * @param qusId // qusId=试题id
	 * @param callback
	 */
	public void getSingleQuestionResult(String cid, String homeworkId, String qusId, final SimpleCallback callback) {
		// qusId is a String here but an int in commitAnswerPics and getCorrectParams, so callers
		// may need to convert it.
		mCoreEngine.getSingleQuestionResult(cid,homeworkId,qusId, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 作业统计列表
	 *
	 * @param cid
	 * @param callback
	 */
	public void getStatistics( String cid, final SimpleCallback callback) {
		// Only cid is forwarded; the direct callback receives either the JSONObject or the
		// VolleyError.
		mCoreEngine.getStatistics(cid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 作业统计单科
	 *
	 * @param subjectType
	 * @param cid
	 * @param callback
	 */
	public void  getSingleStatistics(String subjectType, String cid, final SimpleCallback callback) {
		// subjectType comes before cid here, the reverse of the parameter order in most of this
		// class.
		mCoreEngine.getSingleStatistics(subjectType, cid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 取消/修改作业
	 *
	 * @param status
	 * @param tid
	 * @param cid
	 * @param callback
	 */
	public void remindAnswerQuestion(long tid, long cid, int status, final SimpleCallback callback) {
		// tid and cid are longs in this method, unlike the String ids used elsewhere. status is
		// forwarded as an int, and its meaning is decided by the engine and the server.
		mCoreEngine.remindAnswerQuestion(tid, cid, status, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 请求小猪智学 登录接口
	 *
	 * @param callback
	 */
	public void getPigToken(String userType, final SimpleCallback callback) {
		// The fixed path "mobile/outsideLogin" sits directly under pigUrl rather than under the
		// teacher role. userType is the only value passed alongside it.
		String u =  MainConfig.pigUrl+ "mobile/outsideLogin";
		mCoreEngine.getPigToken(u, userType, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 请求小猪智学 学校接口
	 *
	 * @param callback
	 */
	public void getPigSchoolId(String userType, final SimpleCallback callback) {
		// Uses the fixed path "external/transferSchool" under pigUrl. The raw response or error
		// goes straight to the callback.
		String u =  MainConfig.pigUrl+ "external/transferSchool";
		mCoreEngine.getPigSchoolId(u, userType, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 请求小猪智学 conid账号接口
	 *
	 * @param callback
	 */
	public void getPigUserId(String userType, final SimpleCallback callback) {
		// Uses the fixed path "external/activateAccounts" under pigUrl, following the same pattern
		// as getPigSchoolId.
		String u =  MainConfig.pigUrl+ "external/activateAccounts";
		mCoreEngine.getPigUserId(u, userType, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 请求小猪智学 加入小猪智学接口
	 *
	 * @param userType
	 * @param pigSchoolId
	 * @param pigUserId
	 * @param callback
	 */
	public void joinPig(String userType, String pigSchoolId, String pigUserId, final SimpleCallback callback) {
		// The school and user ids are taken as given; nothing here makes sure getPigSchoolId or
		// getPigUserId ran first.
		String u = MainConfig.pigUrl + "external/joinSchool";
		mCoreEngine.joinPig(u, userType, pigSchoolId, pigUserId, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 微课主页
	 *
	 * @param student_number_id 学生id
	 * @param partnerName 第三方名称，微校为text
	 * @param is_student 身份，学生为true，教师为false
	 */
	public void getMileMain(String student_number_id,String partnerName,String is_student, final SimpleCallback callback)  {
		// Every micro-course method uses the same MainConfig.weikeUrl base, so the engine method
		// called, not the address, decides which request is made.
		String url = MainConfig.weikeUrl;
		mCoreEngine.getMileMain(url, student_number_id,partnerName,is_student, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 微课视频详情
	 *
	 * @param vid
	 * @param mid
	 * @param callback
	 */
	public void getVideoDetail(String vid,String mid, final SimpleCallback callback)  {
		// Forwards vid and mid together with the shared micro-course base address.
		String url = MainConfig.weikeUrl;
		mCoreEngine.getVideoDetail(url, vid,mid, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 通过第三方接口获取商店数据
	 *
	 * @param callback
	 */
	public void getShoplDataFromTest(final SimpleCallback callback)  {
		// Appends "/weixiao/api.php" to MainConfig.apiUrl, so apiUrl is expected to have no
		// trailing slash.
		String url = MainConfig.apiUrl+"/weixiao/api.php";
		mCoreEngine.getShoplDataFromTest(url,  new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 微课我的最近学习  教师
	 *
	 * @param callback
	 */
	public void getMileTeacherHistory(final SimpleCallback callback)  {
		// Only the shared base address is passed, with no user id, unlike getMileStudentHistory.
		String url = MainConfig.weikeUrl;
		mCoreEngine.getMileTeacherHistory(url,  new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 微课我的最近学习  学生
	 *
	 * @param student_number_id id
	 * @param callback
	 */
	public void getMileStudentHistory(String student_number_id, final SimpleCallback callback)  {
		// This is the student counterpart of getMileTeacherHistory and adds student_number_id to
		// the call.
		String url = MainConfig.weikeUrl;
		mCoreEngine.getMileStudentHistory(url,  student_number_id, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 微课搜索
	 *
	 * @param keyword 关键字
	 */
	public void getMileSearch(String keyword, final SimpleCallback callback)  {
		// The keyword is forwarded as given, with no trimming or empty-string check here.
		String url = MainConfig.weikeUrl;
		mCoreEngine.getMileSearch(url,  keyword, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 微课机构视频列表
	 *
	 * @param partnerId 合作商ID
	 * @param partnerName 合作商名称
	 * @param pid_id 课本版本id
	 * @param cate_id 一级分类id
	 * @param state 年级id
	 * @param callback
	 */
	public void getMileList(String partnerId, String partnerName, String pid_id, String cate_id, String state, final SimpleCallback callback)  {
		// All five filter values are forwarded as strings in the documented order to the engine's
		// getMileList.
		String url = MainConfig.weikeUrl;
		mCoreEngine.getMileList(url,  partnerId,partnerName,pid_id,cate_id,state, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 微课点播详情
	 *
	 * @param vid 视频id
	 * @param callback
	 */
	public void getMilePlayVideoDetail(String vid, final SimpleCallback callback)  {
		String url = MainConfig.weikeUrl;
		// Calls the engine's getMilePlayVideo, not this class's getMilePlayVideo method, which
		// uses a different engine call.
		mCoreEngine.getMilePlayVideo(url, vid,  new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 微课列表学校切换
	 *
	 * @param vid
	 * @param callback
	 */
	public void getMilePlayVideo(String vid, final SimpleCallback callback)  {
		String url = MainConfig.weikeUrl;
		// Calls the engine's getMilePlay. This method and getMilePlayVideoDetail therefore reach
		// different requests despite the shared name.
		mCoreEngine.getMilePlay(url, vid,  new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 微课列表 其它合作机构获取
	 *
	 * @param partnerId
	 * @param callback
	 */
	public void getMileOtherCompany(String partnerId, final SimpleCallback callback)  {
		String url = MainConfig.weikeUrl;
		mCoreEngine.getMileOtherCompany(url,  partnerId, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onCallback(error);
			}
		});
	}

	/**
	 * 更新审核
	 *
	 * @param callback
	 */
	public void checkIsCY(String url,  final SimpleCallback callback) {
		// The url is used exactly as the caller gives it, with no MainConfig base added in front.
		mCoreEngine.checkIsCY(url, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				callback.onCallback(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Failure reaches the callback as null, the same convention updateField uses,
				// rather than as the VolleyError.
				callback.onCallback(null);
			}
		});
	}
}
