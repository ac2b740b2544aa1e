/*
 * Lists the driver documents, each with a list icon, thumbnail, title, backend name, the name of
 * the field that holds it in DriverDocumentHolder, a view id, a digits flag and the list layouts
 * it appears in. goToActivity opens the screen where that document is registered. getDocument uses
 * reflection to read the matching DriverDocument from a BaseRegisterDocumentActivity's holder.
 * valuesByType picks which documents to show for a layout and a digits mode.
 */
package br.com.talvotec.appmobilemotorista.enumerations;

import android.content.Context;

import br.com.talvotec.appmobilemotorista.R;
import br.com.talvotec.appmobilemotorista.rest.models.responses.DriverDocument;
import br.com.talvotec.appmobilemotorista.ui.cadastro.BaseRegisterDocumentActivity;
import br.com.talvotec.appmobilemotorista.ui.cadastro.BaseRegisterDocumentActivity.DocumentListType;
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterAddressActivity_;
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterFinancialActivity_;
import br.com.talvotec.appmobilemotorista.ui.cadastro.RegisterVehicleActivity_;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum DocumentType implements Serializable {
    /**
     * Every constant passes digits true and both LIST and GRID, so for either layout valuesByType
     * filters only by its hard-coded exclusions.
     */
    CNH(R.drawable.ic_cnh, R.drawable.thumb_cnh, R.string.cnh_title, "cnh", "cnh", R.id.cnh_item, true, DocumentListType.LIST, DocumentListType.GRID) {
        @Override
        public void goToActivity(Context context) {
            RegisterVehicleActivity_.intent(context).start();
        }
    },
    CAR_DOCUMENT(R.drawable.ic_doc_car, R.drawable.thumb_car_doc, R.string.car_doc_title, "doc", "vehicle", R.id.doc_car_item, true, DocumentListType.LIST, DocumentListType.GRID) {
        @Override
        public void goToActivity(Context context) {
            RegisterVehicleActivity_.intent(context).start();
        }
    },
    CRLV(R.drawable.ic_charter, R.drawable.thumb_charter, R.string.crlv_short, "crlv", "crlv", R.id.crlv_item, true, DocumentListType.LIST, DocumentListType.GRID) {
        @Override
        public void goToActivity(Context context) {
            RegisterVehicleActivity_.intent(context).start();
        }
    },
    CHARTER(R.drawable.ic_charter, R.drawable.thumb_charter, R.string.charter_title, "alvara", "charter", R.id.charter_item, true, DocumentListType.LIST, DocumentListType.GRID) {
        @Override
        public void goToActivity(Context context) {
            RegisterVehicleActivity_.intent(context).start();
        }
    },
    RESIDENTIAL_COMP(R.drawable.ic_residencial_comp, R.drawable.thumb_residencial_comp, R.string.residential_comp_title, "comprovante_residencia", "residenceProof", R.id.residential_comp_item, true, DocumentListType.LIST, DocumentListType.GRID) {
        @Override
        public void goToActivity(Context context) {
            RegisterAddressActivity_.intent(context).start();
        }
    },
    BANK_COMP(R.drawable.ic_bank_comp, R.drawable.thumb_bank_comp, R.string.bank_comp_title, "comprovante_bancario", "bankProof", R.id.bank_comp_item, true, DocumentListType.LIST, DocumentListType.GRID) {
        @Override
        public void goToActivity(Context context) {
            RegisterFinancialActivity_.intent(context).start();
        }
    },
    PERMISSION(R.drawable.ic_permission, R.drawable.thumb_permission, R.string.permission_title, "condutaxi", "permission", R.id.permission_item, true, DocumentListType.LIST, DocumentListType.GRID) {
        @Override
        public void goToActivity(Context context) {
            RegisterVehicleActivity_.intent(context).start();
        }
    },
    FOTO(R.drawable.ic_perfil, R.drawable.thumb_perfil, R.string.selfie_title, "Foto", "photo", R.id.selfie_item, true, DocumentListType.LIST, DocumentListType.GRID) {
        @Override
        public void goToActivity(Context context) {
            RegisterVehicleActivity_.intent(context).start();
        }
    },
    CRIMINAL_CERITIFCATE(R.drawable.ic_permission, R.drawable.thumb_permission, R.string.criminal_certificate, "criminal_certificate", "criminalCertificate", R.id.criminal_certificate_item, true, DocumentListType.LIST, DocumentListType.GRID) {
        @Override
        public void goToActivity(Context context) {
            RegisterVehicleActivity_.intent(context).start();
        }
    },
    CONDUAPP(R.drawable.ic_cnh, R.drawable.thumb_cnh, R.string.condu_app, "ConduApp", "conduapp", R.id.conduapp_item, true, DocumentListType.LIST, DocumentListType.GRID) {
        @Override
        public void goToActivity(Context context) {
            RegisterVehicleActivity_.intent(context).start();
        }
    },

    CSVAPP(R.drawable.ic_charter, R.drawable.thumb_cnh, R.string.csv_app, "CsvApp", "csvapp", R.id.csv_app_item, true, DocumentListType.LIST, DocumentListType.GRID) {
        @Override
        public void goToActivity(Context context) {
            RegisterVehicleActivity_.intent(context).start();
        }
    };

    private int resourceIcon;
    private int resourceThumbIcon;
    private int resourceString;
    /**
     * Returned by getName.
     */
    private String documentBackendName;
    /**
     * Must equal a field name declared directly on the holder's runtime class, since getDocument
     * finds it with getDeclaredField; a renamed field makes getDocument return null.
     */
    private String documentMethodName;
    private int viewId;
    /**
     * Returned by hasDigits; valuesByType takes its own digits argument instead of reading this.
     */
    private boolean digits;
    private List<DocumentListType> types;

    DocumentType(int resourceIcon, int resourceThumbIcon, int resourceString, String documentBackendName, String documentMethodName, int viewId, boolean digits, DocumentListType... types) {
        this.resourceIcon = resourceIcon;
        this.resourceThumbIcon = resourceThumbIcon;
        this.resourceString = resourceString;
        this.documentBackendName = documentBackendName;
        this.documentMethodName = documentMethodName;
        this.viewId = viewId;
        this.digits = digits;
        // Arrays.asList wraps the varargs array as a fixed-size list, which valuesByType queries
        // with contains.
        this.types = Arrays.asList(types);
    }

    public int getResourceIcon() {
        return resourceIcon;
    }

    public int getResourceString() {
        return resourceString;
    }

    /**
     * Each constant starts its screen through the underscored activity's intent builder:
     * RESIDENTIAL_COMP goes to the address screen, BANK_COMP to the financial one and all others
     * to the vehicle screen.
     */
    public abstract void goToActivity(Context context);

    /**
     * setAccessible lifts the private-access check before the read, and the value is cast to
     * DriverDocument. A missing field or an access failure is printed and gives null, as does a
     * field that is null. A null holder from getDocuments makes getClass throw
     * NullPointerException, which is not caught.
     */
    public DriverDocument getDocument(BaseRegisterDocumentActivity activity) {
        DriverDocument.DriverDocumentHolder documents = activity.getDocuments();
        try {
            Class<? extends DriverDocument.DriverDocumentHolder> aClass = documents.getClass();
            Field declaredField = aClass.getDeclaredField(documentMethodName);
            declaredField.setAccessible(true);
            return (DriverDocument) declaredField.get(documents);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the list in declaration order. With digits true it drops CRIMINAL_CERITIFCATE, CRLV,
     * FOTO, CONDUAPP and CSVAPP; with false it drops PERMISSION, CHARTER and CRIMINAL_CERITIFCATE.
     * Example for LIST with false: CNH, CAR_DOCUMENT, CRLV, RESIDENTIAL_COMP, BANK_COMP, FOTO,
     * CONDUAPP, CSVAPP. The Boolean is unboxed, so null throws NullPointerException.
     */
    public static List<DocumentType> valuesByType(BaseRegisterDocumentActivity.DocumentListType listType, Boolean digits) {
        List<DocumentType> types = new ArrayList<>();

        for (DocumentType type : DocumentType.values()) {
            if (digits) {
                if (type != DocumentType.CRIMINAL_CERITIFCATE && type != DocumentType.CRLV && type != DocumentType.FOTO && type != DocumentType.CONDUAPP && type != DocumentType.CSVAPP) {
                    if (type.types.contains(listType)) {
                        types.add(type);
                    }
                }
            } else {
                if (type.types.contains(listType) && type != DocumentType.PERMISSION && type != DocumentType.CHARTER && type != DocumentType.CRIMINAL_CERITIFCATE)
                    types.add(type);
            }
        }

        return types;
    }

    public int getViewId() {
        return viewId;
    }

    public int getResourceThumbIcon() {
        return resourceThumbIcon;
    }

    /**
     * Gives the backend name rather than the enum's name(); CHARTER, for example, gives "alvara".
     */
    public String getName() {
        return documentBackendName;
    }

    public boolean hasDigits() {
        return digits;
    }
}
