/*
 * Holds paging state: rows per page, the 1-based current page, the record count and the derived
 * page count. setRecordNum and setPageRecordNum recompute the page count by ceiling division,
 * while setPageNum overwrites it, so whichever runs last wins. getStart and getEnd give the
 * current page's row range, and getPageDiv picks page numbers for a pager.
 */
package com.evsatia.rpc.support.common.info;

public class PageParam {

    private int pageRecordNum = 20; //取页面上每页显示的条数

    private int pageIndex = 1;  //当前的页码，1开始
    private int pageNum;        //页面总数

    private int recordNum;      //记录总数

    //返回最多size个页码，尽量让当前页居中；size须为正奇数
    public int[] getPageDiv(int size) {
        // Clamps the stored current page to the last page; with zero pages it becomes 0.
        if (pageIndex > pageNum) {
            pageIndex = pageNum;
        }
        if (size <= 0 || size % 2 == 0) {
            throw new RuntimeException("the size should be odd positive number");
        }

        // mid is the 1-based centre slot of the window; size 5 gives 3.
        int mid = size / 2 + 1;
        int[] index;
        // With fewer pages than slots, every page is listed and the array is shorter than size.
        if (pageNum < size) {
            index = new int[pageNum];
            for (int i = 1; i <= pageNum; i++) {
                index[i - 1] = i;
            }
        } else {
            index = new int[size];
            if (pageIndex <= mid) {
                for (int i = 1; i <= size; i++) {
                    index[i - 1] = i;
                }
            } else {
                // Near the end, the window holds the last size pages: with pageNum 10 and size 5,
                // a pageIndex of 8 or more gives 6 to 10.
                if (pageIndex >= pageNum - mid + 1) {
                    index = new int[size];
                    int i = pageNum;
                    for (int j = size; j >= 1; j--) {
                        index[j - 1] = i--;
                    }
                } else {
                    // Otherwise the current page sits at slot mid: pageIndex 5, size 5 and pageNum
                    // 10 give 3 4 5 6 7.
                    index = new int[size];
                    int tmp = pageIndex;
                    for (int i = mid; i >= 1; i--) {
                        index[i - 1] = tmp--;
                    }
                    tmp = pageIndex;
                    for (int j = mid + 1; j <= size; j++) {
                        tmp++;
                        index[j - 1] = tmp;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Zero-based first row: at 20 per page, page 3 starts at 40, and getEnd gives 60, the start
     * plus one page.
     */
    public int getStart() {
        return (pageIndex - 1) * pageRecordNum;
    }

    public int getEnd() {
        return pageIndex * pageRecordNum;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
        // 41 records at 20 per page give 2 + 1 = 3 pages; 0 records give 0.
        pageNum = (recordNum % pageRecordNum == 0 ? 0 : 1) + (recordNum / pageRecordNum);
    }

    public int getPageRecordNum() {
        return pageRecordNum;
    }

    public void setPageRecordNum(int pageRecordNum) {
        // Clamping to 1 also keeps the page-count division from dividing by zero.
        if (pageRecordNum <= 0) {
            pageRecordNum = 1;
        }
        this.pageRecordNum = pageRecordNum;
        pageNum = (recordNum % pageRecordNum == 0 ? 0 : 1) + (recordNum / pageRecordNum);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        if (pageIndex <= 0) {
            pageIndex = 1;
        }
        this.pageIndex = pageIndex;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        if (pageNum <= 0)
            throw new RuntimeException("the pageNum should be positive number");
        this.pageNum = pageNum;
    }

    public static void main(String[] args) {
        PageParam pageParam = new PageParam();
        pageParam.setPageNum(6);
        pageParam.setPageIndex(3);
        int[] div = pageParam.getPageDiv(9);
        for (int i : div) {
            System.out.print(i);
            System.out.print(" ");
        }
    }
}
