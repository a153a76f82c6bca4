/*
 * Holds an integer view type paired with any data object.
 */
package app.group

/**
 * Data-class equality uses both mutable fields, so changing either alters equals and hashCode.
 */
data class GroupEntity(var viewType: Int,//布局类型
                       var data: Any//视图绑定的数据
)
