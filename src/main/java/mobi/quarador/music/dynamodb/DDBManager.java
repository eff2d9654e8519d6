/*
 * Reads records from DynamoDB tables through the shared client field and copies them into the
 * app's beans. batchQueryList fetches a table's keys in requests of at most 100 and follows
 * unprocessed keys, and batchQueryMap runs it once per table. queryUserInfoAndStarCount fills
 * caller-owned user and like beans in place, while querySuperStarBoostHistory and queryActions
 * page through notzz_action_log for SysApplication.currentUserId and build NotzzActionBean lists.
 * User records are keyed by a prefix from getPrefix together with user_id, and every query goes
 * through client, which must be set before any method runs.
 */
package mobi.quarador.music.dynamodb;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.BatchGetItemRequest;
import com.amazonaws.services.dynamodbv2.model.BatchGetItemResult;
import com.amazonaws.services.dynamodbv2.model.ComparisonOperator;
import com.amazonaws.services.dynamodbv2.model.Condition;
import com.amazonaws.services.dynamodbv2.model.KeysAndAttributes;
import com.amazonaws.services.dynamodbv2.model.QueryRequest;
import com.amazonaws.services.dynamodbv2.model.QueryResult;
import com.amazonaws.services.dynamodbv2.model.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.domain.NotzzActionBean;
import mobi.quarador.music.standard.domain.SuperStarBean;
import mobi.quarador.music.standard.domain.UserBean;

public final class DDBManager {
  public Context                context;
  public static DDBManager      instance;
  /**
   * Shared by every query method; a failing call surfaces as an exception that each caller catches
   * and logs.
   */
  public AmazonDynamoDBClient   client;
  public String sessionId;

	/**
	 * Cuts SysApplication.notzzTrigger to at most its first four characters, so "abcdef" gives
	 * "abcd", "ab" stays "ab", and null or empty gives "".
	 */
	private static String getPrefix() {
		String prefix = SysApplication.notzzTrigger;
		if (TextUtils.isEmpty(prefix)) {
			prefix = "";
		} else if (prefix.length() > 4) {
			prefix = prefix.substring(0, 4);
		}
		return prefix;
	}

	/**
	 * Returns "" both for a missing key and for an attribute whose read throws, for example when
	 * it holds no string and getS() yields null; otherwise the value comes back trimmed.
	 */
	private static String getString(Map<String, AttributeValue> item, String key) {
		String s;

		if (!item.containsKey(key)) {
			s = "";
		} else {
			try {
				s = item.get(key).getS().trim();
			} catch (Exception ex) {
				Log.e("DDBManager", "getString - key: " + key + ", Exception: " + ex);
        s = "";
			}
		}

		return s;
	}

	/**
	 * Returns 0 for a missing key and for a value Integer.valueOf rejects, such as "3.5" or a
	 * number past the int range, so a stored 0 and a failed read look the same to callers.
	 */
	private static int getInt(Map<String, AttributeValue> item, String key) {
		if (!item.containsKey(key)) {
      return 0;
    }

		try {
			return Integer.valueOf(item.get(key).getN());
		} catch (Exception ex) {
			Log.e("DDBManager", "getNumber - key: " + key + ", Exception: " + ex);
		}

    return 0;
	}

	/**
	 * Same rules as getInt but parsed as long; a missing or unparsable attribute yields 0.
	 */
	private static long getLong(Map<String, AttributeValue> item, String key) {
		if (!item.containsKey(key)) {
			return 0;
		}

		try {
			return Long.valueOf(item.get(key).getN());
		} catch (Exception ex) {
			Log.e("DDBManager", "getNumber - key: " + key + ", Exception: " + ex);
		}

		return 0l;
	}

	/**
	 * Builds a two-attribute key with a string part and a numeric part, e.g. ("notzztrigger",
	 * "abcd", "user_id", 7) gives {notzztrigger: S "abcd", user_id: N "7"}.
	 */
	private static HashMap<String, AttributeValue> buildKeyMap(String keyField, String value,
			String attributeName, long id) {
		HashMap<String, AttributeValue> key = new HashMap<String, AttributeValue>();
		key.put(keyField, new AttributeValue().withS(value));
		key.put(attributeName, new AttributeValue().withN(String.valueOf(id)));
		return key;
	}

	/**
	 * Returns null for an empty table name, an empty key list or any failure; otherwise it returns
	 * every item found, in request order, with no entry for keys that match nothing.
	 */
	private List<Map<String, AttributeValue>> batchQueryList(String tableName, ArrayList<Map<String, AttributeValue>> keys) {
		List<Map<String, AttributeValue>> list = null;
		StringBuilder sb = new StringBuilder();
		sb.append("batchQuery(").append(tableName).append(")");
		if (TextUtils.isEmpty(tableName) || keys.size() == 0) {
			return list;
		}

		try {
			int batchSize = 100; // Maximum number is 100 on dynamodb
			int keySize = keys.size();
			// Ceiling division: 250 keys give 250/100 + 1 = 3 rounds, while 200 keys give exactly
			// 2.
			int times = (int) (keySize / batchSize + (keySize % batchSize == 0 ? 0 : 1));
			new StringBuilder().append("keySize:").append(keySize).append(", times:").append(times);
			list = new ArrayList<Map<String, AttributeValue>>();

			for (int i = 0; i < times; i++) {
				int fromIndex = i * batchSize;
				// Clamps the last slice to keySize, so for 250 keys the rounds cover [0,100),
				// [100,200) and [200,250).
				int toIndex = i * batchSize + batchSize > keySize ? keySize : i * batchSize + batchSize;
				Map<String, KeysAndAttributes> requestItems = new HashMap<String, KeysAndAttributes>();
				requestItems.put(tableName, new KeysAndAttributes().withKeys(keys.subList(fromIndex, toIndex)));
				BatchGetItemRequest req = new BatchGetItemRequest().withRequestItems(requestItems);

				BatchGetItemResult result = client.batchGetItem(req);

				new StringBuilder().append("BatchGetItemResult(").append(i).append(")==> fromIndex:")
						.append(fromIndex).append(" , toIndex: ").append(toIndex).append(" , find user: ")
						.append(result.getResponses().get(tableName).size());
				list.addAll(result.getResponses().get(tableName));
				// DynamoDB may leave keys unprocessed under load; they are resent at once, with no
				// delay, until none remain, and their items are added to the same list.
				while (result.getUnprocessedKeys() != null && !result.getUnprocessedKeys().isEmpty()) {
					result = client.batchGetItem(new BatchGetItemRequest().withRequestItems(result.getUnprocessedKeys()));
					List<Map<String, AttributeValue>> more = result.getResponses().get(tableName);
					if (more != null) {
						list.addAll(more);
					}
				}
			}

			new StringBuilder().append("list.size() = ").append(list.size());
		} catch (Exception e) {
			// A failure in any round drops the rows already gathered, so callers see null rather
			// than a partial list.
			list = null;
			Log.e("DDBManager", "batchQuery: AmazonServiceException - ex: " + e);
		}

		return list;
	}

	/**
	 * Reads each table through batchQueryList, so a table whose read fails maps to null. Returns
	 * null for an empty map or on failure.
	 */
	private Map<String, List<Map<String, AttributeValue>>> batchQueryMap(Map<String, ArrayList<Map<String, AttributeValue>>> keys) {
		if (keys.size() <= 0) {
      return null;
    }

		StringBuilder sb = new StringBuilder();
		sb.append("batchQuery(").append(keys.size()).append(")");

    Map<String, List<Map<String, AttributeValue>>> response = null;
		try {
			response = new HashMap<String, List<Map<String, AttributeValue>>>();
			for (String tbl : keys.keySet()) {
				// Tables are read one after another; a null value for a table means its read
				// failed, while other tables may still hold rows.
				response.put(tbl, batchQueryList(tbl, keys.get(tbl)));
			}
		} catch (Exception e) {
			Log.e("DDBManager", "batchQuery AmazonClientException - ex: " + e);
		}

		return response;
	}

  /**
   * Updates the beans in both maps in place and returns nothing. Users are looked up in notzz_user
   * by prefix and user_id, and likes in notzz_like by user_id and notzz_id. If both maps are
   * empty, batchQueryMap gets no tables and returns null, so nothing changes; any failure is
   * logged and leaves beans partly filled.
   */
  public final void queryUserInfoAndStarCount(LongSparseArray<UserBean> userMap, Map<String, SuperStarBean> map) {
    Map<String, ArrayList<Map<String, AttributeValue>>> batchQueryMap = new HashMap<String, ArrayList<Map<String, AttributeValue>>>();
    ArrayList<Map<String, AttributeValue>> userKeys = new ArrayList<Map<String, AttributeValue>>();
    if (userMap.size() > 0) {
      int size = userMap.size();
      for (int i = 0; i < size; i++) {
        // Every key repeats the same prefix, so all users are looked up under one notzztrigger
        // value.
        userKeys.add(buildKeyMap("notzztrigger", getPrefix(), "user_id", userMap.keyAt(i)));
      }
      batchQueryMap.put("notzz_user", userKeys);
    }

    ArrayList<Map<String, AttributeValue>> keys = new ArrayList<Map<String, AttributeValue>>();
    if (map.size() > 0) {
      for (Map.Entry<String, SuperStarBean> entry: map.entrySet()) {
        SuperStarBean bean = entry.getValue();
        long user_id = bean.userId;
        long post_id = bean.postId;
        HashMap<String, AttributeValue> hashMap = new HashMap<String, AttributeValue>();
        hashMap.put("user_id", new AttributeValue().withN(String.valueOf(user_id)));
        hashMap.put("notzz_id", new AttributeValue().withN(String.valueOf(post_id)));
        keys.add(hashMap);
      }
      batchQueryMap.put("notzz_like", keys);
    }

    try {
      // Both tables are fetched before either is applied; a table whose read failed maps to null
      // and is skipped below.
      Map<String, List<Map<String, AttributeValue>>> list = batchQueryMap(batchQueryMap);
      if (list != null) {
        List<Map<String, AttributeValue>> userList = list.get("notzz_user");
        if (userList != null && userList.size() > 0) {
          for (Map<String, AttributeValue> map2: userList) {
            long userId = getLong(map2, "user_id");
            // Rows whose user_id is not a key in userMap are ignored; matching beans get nick_name
            // and user_icon, or "" where absent.
            UserBean userBean = userMap.get(userId);
            if (userBean != null) {
              userBean.name = getString(map2, "nick_name");
              userBean.icon = getString(map2, "user_icon");
            }
          }
        }

        List<Map<String, AttributeValue>> starList = list.get("notzz_like");
        if (starList != null && starList.size() > 0) {
          for (Map<String, AttributeValue> map2: starList) {
            long postId = getLong(map2, "notzz_id");
            long userId = getLong(map2, "user_id");
            StringBuilder sb = new StringBuilder();
            sb.append("queryUserInfoAndStarCount - postId: ").append(postId).append(", userId: ").append(userId);
            // The like map must be keyed as "postId-userId" for counts to land; post 42 by user 7
            // looks up "42-7", and other keys are never filled.
            String key = postId + "-" + userId;
            if (map.containsKey(key)) {
              SuperStarBean bean = map.get(key);
              if (bean != null) {
                bean.starCount = getInt(map2, "super_like_count");
                bean.setLastCommentId(getLong(map2, "last_comment_id"));
              }
            }
          }
        }
      }
    } catch (Exception e) {
      Log.e("DDBManager", "queryUserInfoAndStarCount: " + e);
    }
  }

  /**
   * Returns null when no user is signed in; otherwise it lists the current user's own type-1
   * actions, newest first, up to 1000, with each target user's profile attached. On failure it
   * returns whatever was collected before the exception.
   */
  public final List<NotzzActionBean> querySuperStarBoostHistory() {
    List<NotzzActionBean> list = null;
    long userId = SysApplication.currentUserId;
    if (userId == 0)
      return list;

    HashMap<String, Condition> keyConditions = new HashMap<String, Condition>();

    keyConditions.put("me_user_id",
        new Condition()
          .withComparisonOperator(ComparisonOperator.EQ.toString())
          .withAttributeValueList(new AttributeValue().withN(String.valueOf(userId))));

    Map<String, AttributeValue> expressionAttributeValues = new HashMap<String, AttributeValue>();
    // The filter runs after DynamoDB reads each page, so a Limit of 100 can return fewer matching
    // rows, or none, while more pages remain.
    expressionAttributeValues.put(":val1", new AttributeValue().withN("1"));

    long startId = 0;
    if (startId > 0) {
      keyConditions.put("id",
          new Condition()
            .withComparisonOperator(((ComparisonOperator) null).toString())
            .withAttributeValueList(new AttributeValue().withN("0")));
    }

    QueryResult result;
    LongSparseArray<UserBean> userMap = new LongSparseArray<UserBean>();
    list = new ArrayList<NotzzActionBean>();
    Map<String, AttributeValue> lastEvaluatedKey = null;
    ArrayList<Map<String, AttributeValue>> userKeys = new ArrayList<Map<String, AttributeValue>>();
    try {
      // Follows LastEvaluatedKey page by page until the table is exhausted or 1000 actions are
      // held.
      do {
        QueryRequest req = new QueryRequest()
            .withTableName("notzz_action_log")
            /*NO INDEX*/
            .withKeyConditions(keyConditions)
            .withFilterExpression("notzz_action = :val1")
            .withExpressionAttributeValues(expressionAttributeValues)
            .withSelect(Select.ALL_ATTRIBUTES)
            .withScanIndexForward(false) //值为false降序，sort key倒序排
            .withConsistentRead(false)
            .withLimit(100)
            .withExclusiveStartKey(lastEvaluatedKey);

        result = client.query(req);

        int totalItems = list.size();
        for (Map<String, AttributeValue> returnedItem : result.getItems()) {
          // totalItems starts from the running list size, so the 1000 cap holds across pages; this
          // break ends the current page and the loop condition then stops paging.
          if (totalItems >= 1000) {
            break;
          }

          NotzzActionBean actionBean = new NotzzActionBean().
              id(getLong(returnedItem, "id")).
              actionTypeId(getInt(returnedItem, "notzz_action")).
              accountType(getInt(returnedItem, "account_type")).
              sourceUserId(getLong(returnedItem, "me_user_id")).
              targetUserId(getLong(returnedItem, "who_user_id")).
              notzzId(getLong(returnedItem, "notzz_id")).
              commentId(getLong(returnedItem, "comment_id")).
              replyId(getLong(returnedItem, "reply_id")).
              rowversion(getString(returnedItem, "rowversion")).
              thumbnail(getString(returnedItem, "thumbnail")).
              detail(getString(returnedItem, "detail")).
              feedPermission(getInt(returnedItem, "feed_permission")).
              isRead(getInt(returnedItem, "is_read"));

          long targetUserId = actionBean.getTargetUserId();
          // Self-targeted actions need no profile lookup and get a fixed display name.
          if (actionBean.getSourceUserId() == targetUserId) {
            actionBean.setTargetUserName("Yourself");
          } else {
            UserBean user = userMap.get(targetUserId);
            // userMap makes every action for the same target share one UserBean and queues that
            // id's key only once, so the batch request holds no duplicate keys.
            if (user == null) {
              userKeys.add(buildKeyMap("notzztrigger", getPrefix(), "user_id", targetUserId));
              user = new UserBean();
              user.userId = targetUserId;
              userMap.put(targetUserId, user);
            }

            actionBean.targetUser(user);
          }

          totalItems++;
          new StringBuilder().append(totalItems).append(": actionBean = ").append(actionBean);
          list.add(actionBean);
        }
        lastEvaluatedKey = result.getLastEvaluatedKey();
      } while (lastEvaluatedKey != null && list.size() < 1000);

      // Runs once after paging; with no queued keys batchQueryList returns null and the targets
      // keep only their ids.
      List<Map<String, AttributeValue>> userList = batchQueryList("notzz_user", userKeys);
      if (userList != null) {
        for (Map<String, AttributeValue> map : userList) {
          new StringBuilder("querySuperStarBoostHistory - user: ").append(map);
          long userId2 = getLong(map, "user_id");
          UserBean userBean = userMap.get(userId2);
          if (userBean != null) {
            userBean.accountType = getInt(map, "account_type");
            userBean.name = getString(map, "nick_name");
            userBean.icon = getString(map, "user_icon");
            // Removing the filled entry makes any later row with the same user_id find no bean and
            // be skipped.
            userMap.remove(userId2);
          }
        }
      }
    } catch (Exception e) {
      Log.e("DDBManager", "querySuperStarBoostHistory - Exception:", e);
    }

    return list;
  }

	/**
	 * Lists actions aimed at the current user through index notzz_action_log_gsi01, newest first,
	 * stopping at 12. Returns null when no user is signed in, and a possibly partial list on
	 * failure.
	 */
	public final List<NotzzActionBean> queryActions(long startId, ComparisonOperator operator) {
		long toUserId = SysApplication.currentUserId;
		if (toUserId == 0) {
			return null;
		}

		//query
		HashMap<String, Condition> keyConditions = new HashMap<String, Condition>();

		Condition condition = new Condition().withComparisonOperator(ComparisonOperator.EQ.toString())
				.withAttributeValueList(new AttributeValue().withN(String.valueOf(toUserId)));
		keyConditions.put("who_user_id", condition);

		// With startId 0 or less the newest actions are read; otherwise id is also compared with
		// startId using the caller's operator, e.g. LT to fetch older entries.
		if (startId > 0) {
			keyConditions.put("id", new Condition().withComparisonOperator(operator.toString())
					.withAttributeValueList(new AttributeValue().withN(String.valueOf(startId))));
		}

    QueryResult result;
		List<NotzzActionBean> list = new ArrayList<NotzzActionBean>();
		Map<String, AttributeValue> lastEvaluatedKey = null;
		try {
			do {
				QueryRequest req = new QueryRequest().withTableName("notzz_action_log")
						.withIndexName("notzz_action_log_gsi01").withKeyConditions(keyConditions)
						.withSelect(Select.ALL_ATTRIBUTES).withScanIndexForward(false)
						.withConsistentRead(false).withLimit(100)
						.withExclusiveStartKey(lastEvaluatedKey);

				result = client.query(req);
				// count starts at the running list size so the limit of 12 spans pages.
				int count = list.size();
				for (Map<String, AttributeValue> returnedItem : result.getItems()) {
					long fromUserId = getLong(returnedItem, "me_user_id");
					int action = getInt(returnedItem, "notzz_action");
					// skip own actions other than type 5, and action types outside 0..5 or equal to 3
					if ((fromUserId != toUserId || action == 5) && action >= 0 && action <= 5 && action != 3) {
						NotzzActionBean actionBean = new NotzzActionBean().id(getLong(returnedItem, "id"))
								.actionTypeId(action).accountType(getInt(returnedItem, "account_type"))
								.sourceUserId(fromUserId)
								.targetUserId(getLong(returnedItem, "who_user_id"))
								.notzzId(getLong(returnedItem, "notzz_id"))
								.commentId(getLong(returnedItem, "comment_id"))
								.replyId(getLong(returnedItem, "reply_id"))
								.rowversion(getString(returnedItem, "rowversion"))
								.thumbnail(getString(returnedItem, "thumbnail"))
								.detail(getString(returnedItem, "detail"))
								.feedPermission(getInt(returnedItem, "feed_permission"))
								.isRead(getInt(returnedItem, "is_read"));

						list.add(actionBean);
						count++;
						// Stops mid-page at 12; rows left on that page are dropped, and the loop
						// condition ends paging.
						if (count >= 12)
							break;
					}
				}
				// A null LastEvaluatedKey means the index has no more matching rows, so fewer than
				// 12 actions can be returned.
				lastEvaluatedKey = result.getLastEvaluatedKey();
				new StringBuilder().append("queryAction - lastEvaluatedKey: ").append(lastEvaluatedKey);
			} while (lastEvaluatedKey != null && list.size() < 12);
		} catch (Exception ex) {
			Log.e("DDBManager", "queryAction - Exception:", ex);
		}

		return list;
	}

}
