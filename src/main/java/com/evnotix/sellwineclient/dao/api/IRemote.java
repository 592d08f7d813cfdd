package com.evnotix.sellwineclient.dao.api;

import com.evnotix.sellwineclient.beans.BaseVo;
import com.evnotix.sellwineclient.beans.LunBoImgVo;

/**
 * 远程数据操作接口
 */
public interface IRemote {

    /**
     * 首页中的banner
     */
    LunBoImgVo getProductTypeBanners(String typename) throws Exception;

    /**
     * 房管员用户修改订单状态
     */
    BaseVo changeOrderStatus(String orderCode) throws Exception;

    /**
     * 用户群工作状态设置
     * 
     * @param status 0下班 1上班
     */
    BaseVo doHouseStaffWorkStatusById(int status) throws Exception;
}
