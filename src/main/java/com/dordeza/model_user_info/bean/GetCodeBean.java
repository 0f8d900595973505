/*
 * Holds a msg string and a ret code, with accessors, a text form and value equality on both
 * fields.
 */
package com.dordeza.model_user_info.bean;

public class GetCodeBean {

  public String msg;
  public int ret;

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public int getRet() {
    return ret;
  }

  public void setRet(int ret) {
    this.ret = ret;
  }

  @Override
  public String toString() {
    return "GetCodeBean(msg=" + this.getMsg() + ", ret=" + this.getRet() + ")";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GetCodeBean)) return false;
    final GetCodeBean other = (GetCodeBean) o;
    if (!other.canEqual(this)) return false;
    final Object this$msg = this.getMsg();
    final Object other$msg = other.getMsg();
    // Compares msg null-safely: two null messages are equal, and null against text is not.
    if (this$msg == null ? other$msg != null : !this$msg.equals(other$msg)) return false;
    if (this.getRet() != other.getRet()) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    final Object $msg = this.getMsg();
    // A null msg counts as 43. With msg null and ret 0 the result is (1*59+43)*59+0 = 6018.
    result = result * PRIME + ($msg == null ? 43 : $msg.hashCode());
    result = result * PRIME + this.getRet();
    return result;
  }

  /**
   * equals checks this in both directions, so a subclass can refuse to equal a plain GetCodeBean.
   */
  public boolean canEqual(Object other) {
    return other instanceof GetCodeBean;
  }
}
