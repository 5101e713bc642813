package com.amap.collisionDetection;

/**
 * 碰撞检测结果回调接口。
 */
public interface CollisionDetectionListener {

    /**
     * 碰撞检测结果回调接口。
     */
    void onCollisionData(CollisionData collisionData);

}
