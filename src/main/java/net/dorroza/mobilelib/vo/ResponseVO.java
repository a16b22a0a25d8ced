/*
 * Carries the entity string next to whatever BaseVO holds for the outer layer of a JSON response.
 */
package net.dorroza.mobilelib.vo;

/**
 * JSON数据的外层信息：entity为data中对象的类名
 */
public class ResponseVO extends BaseVO {
	private static final long serialVersionUID = 1L;

	private String entity;

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}
}
