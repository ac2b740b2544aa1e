package br.com.talvotec.appmobilemotorista.rest.models.requests;

/**
 * Filter of the card statement. Each value becomes a query parameter of GET /cartao/extrato; the
 * dates are already in the server format.
 */
public class ExtractCardRequest {

    private String beginDate;
    private String endDate;
    private boolean nextDeposits;
    private boolean talvotecLoads;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isNextDeposits() {
        return nextDeposits;
    }

    public boolean isTalvotecLoads() {
        return talvotecLoads;
    }

    public void setTalvotecLoads(boolean talvotecLoads) {
        this.talvotecLoads = talvotecLoads;
    }
}
