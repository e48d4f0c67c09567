/*
 * Maps status labels received as text onto result codes. fromLabel compares the whole label
 * exactly, with spaces where the constants use underscores, so "PART OK" gives PART_OK. Two
 * labels, "SERIAL NG" and "SERIAL IF FAILURE", both give SERIAL_NG.
 */
package c.a.a.a.j.device;

/**
 * 전송 결과 코드 정의
 */
public enum ResultCode {

    UNKNOWN,
    OK,  //성공
    NG,  //실패
    IMPOSSIBLE,
    LOCK_PW_NG, // 잠금 비밀번호 불일치
    ACCOUNT_NG, // Account 불일치
    PMODE_NG,
    LOCK_NG, // 잠금 모드로 실행 불가능
    SERIAL_NG,
    NOT_ACCESS,
    NO_RECORD, // 신청 이력 없음
    PART_OK, // 일부만 설정 성공
    ADV_NG,
    THROUGH,
    NOT_DEVICE_TOKEN,
    REGISTERED_TOKEN,
    LPW_NG,
    PARAM_NG,
    INTERNAL_NG,
    STATUS_NG, // 장치의 상태가 비정상이어서 사용할 수 없는 경우
    TRUST_NG,
    AUTH_NG,
    EXPIRE,;


    /**
     * Any label not listed, including the same words in another case, gives UNKNOWN, and
     * LOCK_PW_NG, NOT_ACCESS and REGISTERED_TOKEN are never returned here. A null label throws
     * NullPointerException, because switching on a String dereferences it.
     */
    public static ResultCode fromLabel(String label) {
        switch (label) {
            case "PART OK":
                return PART_OK;
            case "OK":
                return OK;
            case "NG":
                return NG;
            case "PMODE NG":
                return PMODE_NG;
            case "LPW NG":
                return LPW_NG;
            case "LOCK NG":
                return LOCK_NG;
            case "SERIAL NG":
            case "SERIAL IF FAILURE":
                return SERIAL_NG;
            case "PARAM NG":
                return PARAM_NG;
            case "ACCOUNT NG":
                return ACCOUNT_NG;
            case "IMPOSSIBLE":
                return IMPOSSIBLE;
            case "STATUS NG":
                return STATUS_NG;
            case "NOT DEVICE TOKEN":
                return NOT_DEVICE_TOKEN;
            case "TRUST NG":
                return TRUST_NG;
            case "AUTH NG":
                return AUTH_NG;
            case "NO RECORD":
                return NO_RECORD;
            case "ADV NG":
                return ADV_NG;
            case "INTERNAL NG":
                return INTERNAL_NG;
            case "EXPIRE":
                return EXPIRE;
            case "THROUGH":
                return THROUGH;
        }
        return UNKNOWN;
    }
}
