package com.lantavel.tytrip.provider;

import com.lantavel.tytrip.model.ExpenseCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of the account-book entry grid: every expense kind, in code order. Income is not
 * among them; the entry screens have their own income button.
 */
public class ServiceTypeProvider {

    private ServiceTypeProvider() {
    }

    /** A new list of the expense kinds (all categories but income). */
    public static List<ExpenseCategory> getServiceTypes() {
        List<ExpenseCategory> types = new ArrayList<ExpenseCategory>();
        for (ExpenseCategory category : ExpenseCategory.values()) {
            if (category != ExpenseCategory.income) {
                types.add(category);
            }
        }
        return types;
    }
}
