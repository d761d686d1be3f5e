package jdkj;

/**
 * What the bank card kernel reads off a bank card: number, expiry date, holder and issuing bank.
 */
public class BankCardInfo {
    public String m_strCardNo;                                      //卡号
    public String m_strEffectDate;                                  //有效期
    public String m_strCardHolder;                                  //持卡人
    public String m_strCardBank;                                    //发卡行

    public BankCardInfo(String cardNo, String effectDate, String cardHolder, String cardBank) {
        m_strCardNo = cardNo;
        m_strEffectDate = effectDate;
        m_strCardHolder = cardHolder;
        m_strCardBank = cardBank;
    }

    @Override
    public String toString() {
        return "BankCardInfo{" +
                "m_strCardNo='" + m_strCardNo + '\'' +
                ", m_strEffectDate='" + m_strEffectDate + '\'' +
                ", m_strCardHolder='" + m_strCardHolder + '\'' +
                ", m_strCardBank='" + m_strCardBank + '\'' +
                '}';
    }
}
