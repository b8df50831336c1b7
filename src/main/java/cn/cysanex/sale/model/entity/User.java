/*
 * Account entity: Id comes from BaseEntity, while the mobile number and password sit in private
 * fields behind accessors; getPhoneNumber reads Mobile.
 */
package cn.cysanex.sale.model.entity;

/**
 * 用户信息
 */
public class User extends BaseEntity {

	private String	Mobile;	// 手机号

	private String	Password;

	public String getPhoneNumber() {
		return Mobile;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.Mobile = phoneNumber;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		this.Password = password;
	}

}
