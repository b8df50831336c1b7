package cn.cysanex.sale.model.entity;

/**
 * 用户信息
 */
public class User extends BaseEntity {

	/**
	 * Private. Read and write it through getPhoneNumber and setPhoneNumber.
	 */
	private String	Mobile;	// 手机号

	private String	Password;

	/**
	 * Hides BaseEntity.Id. Code holding a User reference reads this field, not the inherited one.
	 */
	public String	Id;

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
