/*
 * Serializable holder for three boxed Longs, roleType, signType and createTime, each null until
 * its setter runs; createTime is a number, not a formatted String.
 */
package com.jalnorio.college.student.bean;

import java.io.Serializable;

public class SignDate implements Serializable{
	private Long roleType;
	private Long signType;
	private Long createTime;
	public void setCreateTime(Long createTime){
		this.createTime=createTime;
	}
	public void setRoleType( Long roleType){
		this.roleType=roleType;
	}
	public void setSignType( Long signType){
		this.signType=signType;
	}
	public Long getRoleType(){
		return roleType;  
	}

	public Long getSignType(){
		return signType;
	}

	public Long getCreateTime(){
		return createTime;
	}

}
