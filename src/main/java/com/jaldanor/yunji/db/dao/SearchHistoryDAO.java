/*
 * Stores and reads the logged-in consumer's goods search history through ORMLite. The consumer ID
 * is read once, at construction, from the saved login result, and every later query filters on it.
 * The constructor also trims that consumer's stored rows. saveOrUpdateGood reuses the ID of a row
 * with the same content, type and consumer before saving. getAllGoodHistorySearch returns the
 * newest six entries.
 */
package com.jaldanor.yunji.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jaldanor.yunji.common.YJPreference;
import com.jaldanor.yunji.db.entity.SearchHistoryVO;
import com.jaldanor.yunji.entity.LoginResultEntity;
import com.jaldanor.yunji.entity.UserInfoEntity;
import com.jaldanor.yunji.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class SearchHistoryDAO extends BaseDAO<SearchHistoryVO> {
    /**
     * Stays empty when no login result or consumer is stored, so queries then match only rows
     * saved with an empty consumer ID.
     */
    private String consumerID ="";
	private int GoodType =1;

    
    public SearchHistoryDAO() {
		super(SearchHistoryVO.class);
		LoginResultEntity resultEntity = YJPreference.getInstance().getLoginResult();
		if (resultEntity != null) {
			UserInfoEntity info = resultEntity.getConsumer();
			if (info  != null) {
				consumerID = info.getConsumerId()+ "";
			}
		}
		//清除多余数据
		deleteTableDataSize();
	}
    

	
	/**
	 * 获取该用户的搜索历史六条
	 * @return
	 * @throws SQLException 
     */
	public List<SearchHistoryVO> getAllGoodHistorySearch() throws SQLException {
		Dao<SearchHistoryVO, Integer> entityDao = getEntityDao();
		//根据时间倒序排列
		QueryBuilder<SearchHistoryVO, Integer> queryBuilder = entityDao.queryBuilder();
		queryBuilder.where().eq("CONSUMER_ID", consumerID).and().eq("TYPE", GoodType);
		// The limit is applied to the descending timestamp order, so these are the six newest
		// type-1 entries.
		queryBuilder.offset(0).limit(6);
		queryBuilder.orderBy("LOCAL_UPDATE_TIMESTAMP",false);
		return queryBuilder.query();
	}
	
	
	/**按内容、类型和用户查询搜索记录
	 * @param VO
	 * @return
	 * @throws SQLException 
     */
	public List<SearchHistoryVO> getItem(SearchHistoryVO VO) throws SQLException {
		Dao<SearchHistoryVO, Integer> entityDao = getEntityDao();
		QueryBuilder<SearchHistoryVO, Integer> queryBuilder = entityDao.queryBuilder();
		queryBuilder.where().eq("CONTENT", VO.getContent()).and().eq("TYPE", VO.getType()).and().eq("CONSUMER_ID", VO.getConsumerId());
		return queryBuilder.query();
	}
	
	/**
	 * 插入或者更新一个搜索历史
	 * @param content
	 */
	public  void saveOrUpdateGood(String content) throws SQLException{
		if (StringUtils.isEmpty(content)) {
			return;
		}
		
		SearchHistoryVO item = new SearchHistoryVO();

		item.setContent(content);
		item.setConsumerId(consumerID);
		item.setType(GoodType);
		
		List<SearchHistoryVO> lists = getItem(item);
		if (lists.size() > 0) {
			// The new object carries the current time as its update stamp, so once saved under the
			// matched row's ID, the repeated search sorts back to the top.
			item.setMessageId(lists.get(0).getMessageId());
		} 
		insertOrUpdate(item);
	}
	
	/** 按照时间先后顺序处理
	 * 如果这个表的数据条数>6
	 * 那么删除比第七条更早的数据;
     */
	public void deleteTableDataSize() {
		try {
			Dao<SearchHistoryVO, Integer> entityDao = getEntityDao();

		QueryBuilder<SearchHistoryVO, Integer> queryBuilder = entityDao.queryBuilder();
		// The trim filters only by consumer, so entries of every type count toward the seven kept.
		queryBuilder.where().eq("CONSUMER_ID", consumerID);
		queryBuilder.orderBy("LOCAL_UPDATE_TIMESTAMP",false);
		List<SearchHistoryVO> lstItem = queryBuilder.query();
			if (lstItem.size()>6) {
				// Rows are sorted newest first, so index 6 is the seventh newest. Deleting rows
				// strictly older than it keeps at least seven, or more if timestamps tie. Example:
				// ten rows stamped 10 down to 1 keep stamps 10 to 4.
				long time =lstItem.get(6).getLocalUpdateTime();
				String deleteState = "delete from SEARCHHTORY where LOCAL_UPDATE_TIMESTAMP < " +time + " and CONSUMER_ID = ?";
				entityDao.executeRaw(deleteState, consumerID);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
}
