/*
 * Collects the certification form into one object for the upload. The constructor copies the order
 * sn, the form's account, name, phone and code, the three image lists from UploadImageManager, and
 * the counselor id and score. Field names are kept as the keys the request sends.
 */
package com.bratatia.car.page.order;

import com.bratatia.car.model.UploadCertificateModel;

import java.util.List;

/**
 * Body of QOrder.uploadCertification (sent as JSON of these fields).
 */
public class UploadDataWrapper {

    private final String order_sn;
    private final String ali_account;
    private final String name;
    private final String phone;
    private final String code;
    private final List<String> contract_imgs;
    private final List<String> invoice_imgs;
    private final List<String> license_imgs;
    /**
     * counselor_id and counselor_score are both 0 when the order has no counselor, as
     * EvaluateCounselorManager answers.
     */
    private final int counselor_id;
    private final int counselor_score;

    public UploadDataWrapper(String orderSn, UploadCertificateModel model, UploadImageManager images, EvaluateCounselorManager evaluate) {
        order_sn = orderSn;
        ali_account = model.aliAccount();
        name = model.name();
        phone = model.phone();
        code = model.code();
        contract_imgs = images.getContractImgs();
        invoice_imgs = images.getInvoiceImgs();
        license_imgs = images.getLicenseImgs();
        counselor_id = evaluate.counselorId();
        counselor_score = evaluate.score();
    }
}
