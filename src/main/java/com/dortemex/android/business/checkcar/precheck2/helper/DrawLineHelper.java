/*
 * Computes the connector lines between steps in a step list. A step counts as active when it is
 * done or being edited. Each step's line type depends on whether the step and its two neighbours
 * are active. Each type sets the left and right line flags on the step and on the facing sides of
 * its neighbours. drawSetpLines runs this from first to last and then refreshes the adapter, so
 * later steps overwrite flags that earlier steps wrote.
 */
package com.dortemex.android.business.checkcar.precheck2.helper;

import com.dortemex.android.business.checkcar.precheck.model.PreCheckMainItemModel;
import com.dortemex.android.business.checkcar.precheck2.adapter.PreCheckStepAdapter;

import java.util.List;

/**
 * 描述 划线
 */
public class DrawLineHelper {

    private PreCheckStepAdapter mStepAdapter;

    public DrawLineHelper(PreCheckStepAdapter stepAdapter) {
        this.mStepAdapter = stepAdapter;
    }

    /**
     * Returns 2 when the step and both neighbours are active, 0 when only the previous neighbour
     * is, and 1 when only the next is. It returns -1 otherwise, including for any inactive step.
     * Example with active flags T, T, F: step 0 gives 1, step 1 gives 0, step 2 gives -1.
     */
    private int oneStep(List<PreCheckMainItemModel> array, int pos) {
        int currentLine = 0;

        boolean current = false;
        boolean forward = false;
        boolean next = false;
        if (pos >= 0 && pos <= array.size() - 1 && (array.get(pos).getHasDone() || array.get(pos).getHasEdit())) {
            current = true;
        }
        if (pos - 1 >= 0 && (array.get(pos - 1).getHasDone() || array.get(pos - 1).getHasEdit())) {
            forward = true;
        }
        if ((pos + 1) <= array.size() - 1 && (array.get(pos + 1).getHasDone() || array.get(pos + 1).getHasEdit())) {
            next = true;
        }
        if (forward && next && current) {
            currentLine = 2;
            drawLineWithType(array, pos, currentLine);
        } else if (current && forward && (!next)) {
            currentLine = 0;
            drawLineWithType(array, pos, currentLine);
        } else if (current && (!forward) && next) {
            currentLine = 1;
            drawLineWithType(array, pos, currentLine);
        } else {
            currentLine = -1;
            drawLineWithType(array, pos, currentLine);
        }
        return currentLine;
    }


    /**
     * Tracing T, T, F: step 0 turns on item 0 right and item 1 left. Step 1 keeps item 1 left on,
     * turns item 1 right off and clears item 2 left. Step 2 clears item 2. Only items 0 and 1 end
     * up joined.
     */
    public void drawSetpLines(List<PreCheckMainItemModel> stepArray) {
        for (int i = 0; i < stepArray.size(); i++) {
            PreCheckMainItemModel itemModel = stepArray.get(i);
            int lineNum = oneStep(stepArray, i);
            itemModel.setLineNum(lineNum);
        }
        mStepAdapter.notifyDataSetChanged();
    }

    /**
     * Offset 0 targets the left flag and any other value targets the right. Positions outside the
     * list are ignored, so callers may pass pos - 1 and pos + 1 at either end.
     */
    private void modifyLineAtPos(List<PreCheckMainItemModel> array, int pos, boolean status, int offset) {
        if (pos >= 0 && pos <= array.size() - 1) {
            if (offset == 0) {
                array.get(pos).setLineLeft(status);
            } else {
                array.get(pos).setLineRight(status);
            }
        }
    }

    private void drawLineWithType(List<PreCheckMainItemModel> array, int pos, int type) {
        switch (type) {
            case 0:
                modifyLineAtPos(array, pos, true, 0);
                modifyLineAtPos(array, pos, false, 1);
                modifyLineAtPos(array, pos - 1, true, 1);
                modifyLineAtPos(array, pos + 1, false, 0);
                break;
            case 1:
                modifyLineAtPos(array, pos, false, 0);
                modifyLineAtPos(array, pos, true, 1);
                modifyLineAtPos(array, pos - 1, false, 1);
                modifyLineAtPos(array, pos + 1, true, 0);
                break;
            case 2:
                modifyLineAtPos(array, pos, true, 0);
                modifyLineAtPos(array, pos, true, 1);
                modifyLineAtPos(array, pos - 1, true, 1);
                modifyLineAtPos(array, pos + 1, true, 0);
                break;
            default:
                modifyLineAtPos(array, pos, false, 0);
                modifyLineAtPos(array, pos, false, 1);
                modifyLineAtPos(array, pos - 1, false, 1);
                modifyLineAtPos(array, pos + 1, false, 0);
                break;
        }
    }
}
